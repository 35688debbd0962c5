/*
 * Holds one chassis record as private fields with plain getters and setters. It implements
 * Serializable, so instances can be written and read with Java object serialization.
 */
package com.ericsson.nfvo.icm.rm.load.dto;

import java.io.Serializable;

public class ServerChassisDto implements Serializable{
	
	/**
	 * Fixed serialization version number. Changing it makes streams written with the old value
	 * fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1388966704949185493L;
	
	private String objectId;
	private String chassisType;
	private String thermalId;
	private String powerGroupId;
	/**
	 * Both counts are ints that read 0 until set, and nothing checks them against thermalId or
	 * powerGroupId.
	 */
	private int fanCount;
	private int powerCount;
	private String computerSystemUrl;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getChassisType() {
		return chassisType;
	}

	public void setChassisType(String chassisType) {
		this.chassisType = chassisType;
	}

	
	public String getThermalId() {
		return thermalId;
	}

	public void setThermalId(String thermalId) {
		this.thermalId = thermalId;
	}

	public String getPowerGroupId() {
		return powerGroupId;
	}

	public void setPowerGroupId(String powerGroupId) {
		this.powerGroupId = powerGroupId;
	}

	public int getFanCount() {
		return fanCount;
	}

	public void setFanCount(int fanCount) {
		this.fanCount = fanCount;
	}

	public int getPowerCount() {
		return powerCount;
	}

	public void setPowerCount(int powerCount) {
		this.powerCount = powerCount;
	}

	public String getComputerSystemUrl() {
		return computerSystemUrl;
	}

	public void setComputerSystemUrl(String computerSystemUrl) {
		this.computerSystemUrl = computerSystemUrl;
	}
	
	
}
