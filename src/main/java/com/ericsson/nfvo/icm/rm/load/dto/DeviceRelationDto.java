/*
 * Carries one link between two devices as four strings: the link's own id, the device id, the
 * related device's id and the relation type. It is Serializable and has a no-argument constructor
 * plus a getter and setter for each field.
 */
package com.ericsson.nfvo.icm.rm.load.dto;

import java.io.Serializable;

/**
 *@Description: 设备关系  
 *
 */
public class DeviceRelationDto implements Serializable {


	/**
	 * Kept fixed so that Java serialization still accepts instances written before a recompile.
	 */
	private static final long serialVersionUID = 3299130877519822475L;
	/**
	 * 设备关系ID
	 */
	private String devRelaId;
	/**
	 * 设备ID
	 */
	private String deviceId;
	/**
	 * 关联设备ID
	 */
	private String relaDeviceId;
	/**
	 * 关系类型 :连接、关联
	 */
	private String relaType;
	

	
	public DeviceRelationDto() {
	}


	public String getDevRelaId() {
		return devRelaId;
	}


	public void setDevRelaId(String devRelaId) {
		this.devRelaId = devRelaId;
	}


	public String getDeviceId() {
		return deviceId;
	}


	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}


	public String getRelaDeviceId() {
		return relaDeviceId;
	}


	public void setRelaDeviceId(String relaDeviceId) {
		this.relaDeviceId = relaDeviceId;
	}


	public String getRelaType() {
		return relaType;
	}


	public void setRelaType(String relaType) {
		this.relaType = relaType;
	}

	
	
}
