/*
 * Routes Elasticsearch start, put and stop calls to one shared EsTcpServiceImpl, so every caller
 * in the process uses the same client.
 */
package com.ericsson.nfvo.icm.collect.util;

import com.ericsson.nfvo.icm.collect.elastics.EsTcpServiceImpl;

/**
 * es工具类
 * @filename:EsClientUtil.java
 */
public class EsClientUtil {
    
    /**
     * Holder class: the JVM creates the instance, once, on the first call to any of the three
     * methods.
     */
    private static class EsClient {
        private static EsTcpServiceImpl newEsTcpServiceImpl = new EsTcpServiceImpl();
    }
    
    public static boolean startES() {
        return EsClient.newEsTcpServiceImpl.start();
    }
    
    /**
     * 添加数据
     * @param indexType
     * @param indexId
     * @param postStr
     * @return
     */
    public static boolean post(String indexType, String indexId, String postStr) {
        return EsClient.newEsTcpServiceImpl.doHandlePut(indexType, indexId, postStr);
    }
    
    public static void closeES() {
        EsClient.newEsTcpServiceImpl.stop();
    }

}
