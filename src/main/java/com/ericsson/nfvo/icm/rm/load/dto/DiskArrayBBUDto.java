/*
 * Holds a storage server BBU's object id and slot as strings, reached only through the getters and
 * setters; unlike the port and device DTOs it is not Serializable.
 */
package com.ericsson.nfvo.icm.rm.load.dto;

/**
 *@Description: 存储服务器BBU上报数据  
 *
 */
public class DiskArrayBBUDto {

	
	/**
	 * 对象ID 唯一ID
	 */
	private String object_id;


	/**
	 * The accessors are getSlot and setSlot, so bean introspection names this property slot.
	 */
	private String Slot;
	
	public DiskArrayBBUDto() {
	}


	public String getObject_id() {
		return object_id;
	}


	public void setObject_id(String object_id) {
		this.object_id = object_id;
	}


	public String getSlot() {
		return Slot;
	}


	public void setSlot(String slot) {
		Slot = slot;
	}
	
	
	
	
}
