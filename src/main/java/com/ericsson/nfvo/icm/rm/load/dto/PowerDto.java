/*
 * Holds a storage server power unit's object id, slot, model, rated capacity and consumption. It
 * is not Serializable, and each field has a getter and setter named after it.
 */
package com.ericsson.nfvo.icm.rm.load.dto;

/**
 *@Description: 存储服务器Power上报数据  
 *
 */
public class PowerDto {

	
	/**
	 * 对象ID 唯一ID
	 */
	private String object_id;


	private String Slot;
	
	private String Model;

	/**
	 * Capacity and consumption are ints, so each reads 0 until its setter is called.
	 */
	private int Power_CapacityW;
	
	private int Power_ConsumedW;
	
	public PowerDto() {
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

	public String getModel() {
		return Model;
	}

	public void setModel(String model) {
		Model = model;
	}

	public int getPower_CapacityW() {
		return Power_CapacityW;
	}

	public void setPower_CapacityW(int power_CapacityW) {
		Power_CapacityW = power_CapacityW;
	}

	public int getPower_ConsumedW() {
		return Power_ConsumedW;
	}

	public void setPower_ConsumedW(int power_ConsumedW) {
		Power_ConsumedW = power_ConsumedW;
	}

	

	
}
