/*
 * Holds what a storage server reports for one system: object id, processor and Ethernet port
 * counts, cache size, and the chassis id, chassis URL and storage server URL as strings. It is not
 * Serializable, and each field has a getter and setter named after it.
 */
package com.ericsson.nfvo.icm.rm.load.dto;

/**
 *@Description: 存储服务器System上报数据  
 *
 */
public class DiskarraySystemDto {

	
	/**
	 * 对象ID 唯一ID
	 */
	private String object_id;


	/**
	 * Processor_Count, EthernetPort_Count and Cache_GB are ints, so each reads 0 until its setter
	 * is called.
	 */
	private int Processor_Count;
	
	private int EthernetPort_Count;
	
	private int Cache_GB;
	
	/**
	 * Stores the chassis both by id and, in the next field, by URL; the two are set separately and
	 * nothing here keeps them in step.
	 */
	private String DiskArray_Chassis_Id;
	
	private String DiskArray_Chassis_url;
	
	private String Storage_server_url; 
	
	public DiskarraySystemDto() {
	}

	public String getObject_id() {
		return object_id;
	}

	public void setObject_id(String object_id) {
		this.object_id = object_id;
	}

	public int getProcessor_Count() {
		return Processor_Count;
	}

	public void setProcessor_Count(int processor_Count) {
		Processor_Count = processor_Count;
	}

	public int getEthernetPort_Count() {
		return EthernetPort_Count;
	}

	public void setEthernetPort_Count(int ethernetPort_Count) {
		EthernetPort_Count = ethernetPort_Count;
	}

	public int getCache_GB() {
		return Cache_GB;
	}

	public void setCache_GB(int cache_GB) {
		Cache_GB = cache_GB;
	}

	public String getDiskArray_Chassis_Id() {
		return DiskArray_Chassis_Id;
	}

	public void setDiskArray_Chassis_Id(String diskArray_Chassis_Id) {
		DiskArray_Chassis_Id = diskArray_Chassis_Id;
	}

	public String getDiskArray_Chassis_url() {
		return DiskArray_Chassis_url;
	}

	public void setDiskArray_Chassis_url(String diskArray_Chassis_url) {
		DiskArray_Chassis_url = diskArray_Chassis_url;
	}

	public String getStorage_server_url() {
		return Storage_server_url;
	}

	public void setStorage_server_url(String storage_server_url) {
		Storage_server_url = storage_server_url;
	}

	
	
}
