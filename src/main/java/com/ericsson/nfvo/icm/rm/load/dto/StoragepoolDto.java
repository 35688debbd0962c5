/*
 * Holds a storage pool record as two strings. The RAID level is kept as text and is never parsed
 * or checked here.
 */
package com.ericsson.nfvo.icm.rm.load.dto;

public class StoragepoolDto  {
	
	private String object_id;
	private String Raid_Level;
	
	 public String getObject_id() {
			return object_id;
		}
	
	 public void setObject_id(String object_id) {
			this.object_id = object_id;
		}
	 public String getRaid_Level(){
		return Raid_Level;
	}
	
	public void setRaid_Level(String Raid_Level){
		this.Raid_Level=Raid_Level;
	}

}
