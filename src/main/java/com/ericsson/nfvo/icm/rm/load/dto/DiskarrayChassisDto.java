/*
 * Holds what a storage server reports for one chassis: object id, chassis type, thermal and power
 * group ids, fan, power and BBU counts, software version and two URL strings. It is not
 * Serializable, and each field is reached through a getter and setter named after it.
 */
package com.ericsson.nfvo.icm.rm.load.dto;

/**
 *@Description: 存储服务器Chassis上报数据  
 *
 */
public class DiskarrayChassisDto {

	
	/**
	 * 对象ID 唯一ID
	 */
	private String object_id;

	private String Chassis_Type;

	private String Thermal_id;

	private String power_group_id;

	/**
	 * The three count fields are ints, so they read 0 until a setter is called.
	 */
	private int Fan_Count;
	
	private int power_Count;
	
	/**
	 * Because the first two letters are capitals, bean introspection keeps the accessor's property
	 * name as BBU_Count instead of lowering its first letter.
	 */
	private int BBU_Count;
	
	private String software_version;
	
	/**
	 * DiskarraySystemDto has a matching DiskArray_Chassis_url field, so a system record and a
	 * chassis record can each hold the other's URL as plain text.
	 */
	private String DiskArray_System_url;
	
	private String Storage_server_url; 

	public DiskarrayChassisDto() {
	}

	public String getObject_id() {
		return object_id;
	}

	public void setObject_id(String object_id) {
		this.object_id = object_id;
	}

	public String getChassis_Type() {
		return Chassis_Type;
	}

	public void setChassis_Type(String chassis_Type) {
		Chassis_Type = chassis_Type;
	}

	public String getThermal_id() {
		return Thermal_id;
	}

	public void setThermal_id(String thermal_id) {
		Thermal_id = thermal_id;
	}

	public String getPower_group_id() {
		return power_group_id;
	}

	public void setPower_group_id(String power_group_id) {
		this.power_group_id = power_group_id;
	}

	public int getFan_Count() {
		return Fan_Count;
	}

	public void setFan_Count(int fan_Count) {
		Fan_Count = fan_Count;
	}

	public int getPower_Count() {
		return power_Count;
	}

	public void setPower_Count(int power_Count) {
		this.power_Count = power_Count;
	}

	public int getBBU_Count() {
		return BBU_Count;
	}

	public void setBBU_Count(int bBU_Count) {
		BBU_Count = bBU_Count;
	}

	public String getSoftware_version() {
		return software_version;
	}

	public void setSoftware_version(String software_version) {
		this.software_version = software_version;
	}

	public String getDiskArray_System_url() {
		return DiskArray_System_url;
	}

	public void setDiskArray_System_url(String diskArray_System_url) {
		DiskArray_System_url = diskArray_System_url;
	}

	public String getStorage_server_url() {
		return Storage_server_url;
	}

	public void setStorage_server_url(String storage_server_url) {
		Storage_server_url = storage_server_url;
	}

	
	
}
