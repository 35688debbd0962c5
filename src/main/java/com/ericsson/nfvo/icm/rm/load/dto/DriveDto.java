/*
 * Holds what a storage server reports for one drive: object id, vendor name and vendor id, model,
 * slot, media type, capacity and firmware version. It is not Serializable, and each field has a
 * getter and setter named after it.
 */
package com.ericsson.nfvo.icm.rm.load.dto;

/**
 *@Description: 存储服务器Drive上报数据  
 *
 */
public class DriveDto {

	
	/**
	 * 对象ID 唯一ID
	 */
	private String object_id;
	/**
	 *厂商名
	 */
	private String vendor;
	/**
	 * 厂商ID
	 */
	private int vendor_id;
	/**
	 * 型号
	 */
	private String Model;

	private String Slot;
	
	private String Media_Type;
	
	/**
	 * An int field, so it reads 0 until set and holds whole byte counts up to 2147483647.
	 */
	private int Capacity_Bytes;
	
	private String Firmware_Version;
	
	public DriveDto() {
	}

	public String getObject_id() {
		return object_id;
	}

	public void setObject_id(String object_id) {
		this.object_id = object_id;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public int getVendor_id() {
		return vendor_id;
	}

	public void setVendor_id(int vendor_id) {
		this.vendor_id = vendor_id;
	}

	public String getModel() {
		return Model;
	}

	public void setModel(String model) {
		Model = model;
	}

	public String getSlot() {
		return Slot;
	}

	public void setSlot(String slot) {
		Slot = slot;
	}

	public String getMedia_Type() {
		return Media_Type;
	}

	public void setMedia_Type(String media_Type) {
		Media_Type = media_Type;
	}

	public int getCapacity_Bytes() {
		return Capacity_Bytes;
	}

	public void setCapacity_Bytes(int capacity_Bytes) {
		Capacity_Bytes = capacity_Bytes;
	}

	public String getFirmware_Version() {
		return Firmware_Version;
	}

	public void setFirmware_Version(String firmware_Version) {
		Firmware_Version = firmware_Version;
	}
		
	
}
