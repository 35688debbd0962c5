/*
 * Pairs one device's object id with its configuration as text; generateDeviceConfigInfo fills it
 * with the report's Id and the full report serialized as JSON.
 */
package com.ericsson.nfvo.icm.rm.load.dto;

import java.io.Serializable;

/**
 *@Description: 设备配置  
 *
 */
public class DeviceConfigDto implements Serializable {

	/**
	 * Kept fixed so that Java serialization still accepts instances written before a recompile.
	 */
	private static final long serialVersionUID = -8374292822062233457L;
	
	/**
	 * 对象ID
	 */
	private String objectId;
	/**
	 * 配置内容
	 */
	private String configContent;
	

	
	public DeviceConfigDto() {
	}


	public String getObjectId() {
		return objectId;
	}


	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}


	public String getConfigContent() {
		return configContent;
	}


	public void setConfigContent(String configContent) {
		this.configContent = configContent;
	}

	
	
}
