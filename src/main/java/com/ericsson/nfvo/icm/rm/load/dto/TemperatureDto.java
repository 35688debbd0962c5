/*
 * Holds one temperature sensor record as three strings with getters and setters.
 */
package com.ericsson.nfvo.icm.rm.load.dto;

public class TemperatureDto {
	
	private String object_id;
	private String Sensor_DeviceType;
	/**
	 * The reading is stored as a String, so no numeric parsing, unit conversion or range check
	 * happens here.
	 */
	private String Reading_Celsius;
	
	 public String getObject_id() {
			return object_id;
		}
	
	 public void setObject_id(String object_id) {
			this.object_id = object_id;
		}
	 public String getSensor_DeviceType(){
		return Sensor_DeviceType;
	}
	
	public void setSensor_DeviceType(String sensor_DeviceType) {
		Sensor_DeviceType = sensor_DeviceType;
	}
		
	public String getReading_Celsius(){
		return Reading_Celsius;
	}
	
	public void setReading_Celsius(String reading_Celsius){
		Reading_Celsius=reading_Celsius;
	}
	
}
