/*
 * Holds a storage server fan's object id, slot and fan speed as a percentage; it is not
 * Serializable and is reached only through its getters and setters.
 */
package com.ericsson.nfvo.icm.rm.load.dto;

/**
 *@Description: 存储服务器Fan上报数据  
 *
 */
public class FanDto {

	
	/**
	 * 对象ID 唯一ID
	 */
	private String object_id;


	private String Slot;
	
	/**
	 * An int field, so it reads 0 until setRpm_Percentage is called.
	 */
	private int Rpm_Percentage;
	
	public FanDto() {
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

	public int getRpm_Percentage() {
		return Rpm_Percentage;
	}

	public void setRpm_Percentage(int rpm_Percentage) {
		Rpm_Percentage = rpm_Percentage;
	}

	
	
}
