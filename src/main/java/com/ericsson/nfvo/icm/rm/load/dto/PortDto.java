/*
 * Holds one switch port. SwitchSyncService.generatePortInfo builds one per member of the report's
 * Ports object and hands the list to DeviceSyncService.newPort. Every field is set there:
 * objectClass is always "Port", portLocation is always an empty string, and deviceId carries the
 * owning switch's Id.
 */
package com.ericsson.nfvo.icm.rm.load.dto;

import java.io.Serializable;

/**
 *交换机端口数据信息实体类
 */

public class PortDto implements Serializable{

	
	/**
	 * Kept fixed so that Java serialization still accepts instances written before a recompile.
	 */
	private static final long serialVersionUID = -2382218990296241901L;
	
	/**
	 * 对象ID
	 */
	private String objectId;
	/**
	 * 对象类型
	 */
	private String objectClass;
	/**
	 * 源系统ID
	 */
	private String rmUID;
	/**
	 * 名称
	 */
	private String name;
	/**
	 * 设备ID
	 */
	private String deviceId;
	/**
	 * 位置
	 */
	private String portLocation;
	/**
	 * MAC地址
	 */
	private String macAddress;
	/**
	 * 最大速度
	 */
	private int maxSpeedKbps;
	/**
	 * 连接的设备端口MAC地址
	 */
	private String connectedDevicePortMac;
	/**
	 * 连接的设备端口IP地址
	 */
	private String connectedDevicePortIP;
	/**
	 * 描述信息
	 */
	private String description;
	
	public String getObjectId() {
		return objectId;
	}
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	public String getObjectClass() {
		return objectClass;
	}
	public void setObjectClass(String objectClass) {
		this.objectClass = objectClass;
	}
	public String getRmUID() {
		return rmUID;
	}
	public void setRmUID(String rmUID) {
		this.rmUID = rmUID;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getPortLocation() {
		return portLocation;
	}
	public void setPortLocation(String portLocation) {
		this.portLocation = portLocation;
	}
	public String getMacAddress() {
		return macAddress;
	}
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
	public int getMaxSpeedKbps() {
		return maxSpeedKbps;
	}
	public void setMaxSpeedKbps(int maxSpeedKbps) {
		this.maxSpeedKbps = maxSpeedKbps;
	}
	public String getConnectedDevicePortMac() {
		return connectedDevicePortMac;
	}
	public void setConnectedDevicePortMac(String connectedDevicePortMac) {
		this.connectedDevicePortMac = connectedDevicePortMac;
	}
	public String getConnectedDevicePortIP() {
		return connectedDevicePortIP;
	}
	public void setConnectedDevicePortIP(String connectedDevicePortIP) {
		this.connectedDevicePortIP = connectedDevicePortIP;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
}
