/*
 * Contract for an Elasticsearch indexing service; its fields are implicitly static and final, so
 * esConfig is one config object shared by every implementation.
 */
package com.ericsson.nfvo.icm.collect.elastics;

public interface EsService {
	
	public static boolean isInitialize = false;
	public static EsClientCfg esConfig = new EsClientCfg();
	
	public void handleProcessorEnv(String strCfgName);
	public boolean start();
	public boolean buildEsClient();
	public void stop();
	public boolean doHandlePut(String type,String id,String str);
}
