/*
 * Holds what a storage server reports for one Ethernet interface: object id, interface type, IPv4
 * and IPv6 addresses, MAC address, host NIC name, firmware version and slot, all as strings. It is
 * not Serializable, and each field has a getter and setter named after it.
 */
package com.ericsson.nfvo.icm.rm.load.dto;

/**
 *@Description: 存储服务器EthernetInterface上报数据  
 *
 */
public class EthernetInterfaceDto {

	
	/**
	 * 对象ID 唯一ID
	 */
	private String object_id;
	/**
	 *接口类型(mgt/内部)
	 */
	private String InterfaceType;
	/**
	 * IPv4地址
	 */
	private String IPv4_Address;
	/**
	 * IPv6地址
	 */
	private String IPv6_Address;

	private String Mac_Address;

	private String Host_NicName;
	
	private String Firmware_Version;
	
	private String Slot;
	
	public EthernetInterfaceDto() {
	}

	public String getObject_id() {
		return object_id;
	}

	public void setObject_id(String object_id) {
		this.object_id = object_id;
	}

	public String getInterfaceType() {
		return InterfaceType;
	}

	public void setInterfaceType(String interfaceType) {
		InterfaceType = interfaceType;
	}

	/**
	 * Because the first two letters are capitals, bean introspection keeps the property name as
	 * IPv4_Address; the same holds for IPv6_Address.
	 */
	public String getIPv4_Address() {
		return IPv4_Address;
	}

	public void setIPv4_Address(String iPv4_Address) {
		IPv4_Address = iPv4_Address;
	}

	public String getIPv6_Address() {
		return IPv6_Address;
	}

	public void setIPv6_Address(String iPv6_Address) {
		IPv6_Address = iPv6_Address;
	}

	public String getMac_Address() {
		return Mac_Address;
	}

	public void setMac_Address(String mac_Address) {
		Mac_Address = mac_Address;
	}

	public String getHost_NicName() {
		return Host_NicName;
	}

	public void setHost_NicName(String host_NicName) {
		Host_NicName = host_NicName;
	}

	public String getFirmware_Version() {
		return Firmware_Version;
	}

	public void setFirmware_Version(String firmware_Version) {
		Firmware_Version = firmware_Version;
	}

	public String getSlot() {
		return Slot;
	}

	public void setSlot(String slot) {
		Slot = slot;
	}
	
	
	
	
	
}
