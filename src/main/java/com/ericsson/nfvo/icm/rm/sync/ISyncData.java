/*
 * The three steps every sync plugin implements; AbstractSyncData supplies collect and leaves
 * addAndMod and remove to subclasses.
 */
package com.ericsson.nfvo.icm.rm.sync;

import java.util.List;

public interface ISyncData {
	void collect() throws Exception;
	
	void addAndMod() throws Exception;
	  
    void remove(List<String> devObjIdList) throws Exception;
	   
}
