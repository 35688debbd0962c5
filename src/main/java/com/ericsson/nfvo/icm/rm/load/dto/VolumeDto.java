/*
 * Holds one volume record, a name plus capacity and throughput figures, each with a plain getter
 * and setter.
 */
package com.ericsson.nfvo.icm.rm.load.dto;

public class VolumeDto {

	private String object_id;
	private String DurableName;
	/**
	 * The numbers are Double wrappers, so an unset value is null, and unboxing it into a double
	 * throws a NullPointerException.
	 */
	private Double Capacity;
	private Double total_bytes_sec;
	private Double total_iops_sec;

	public String getObject_id() {
		return object_id;
	}

	public void setObject_id(String object_id) {
		this.object_id = object_id;
	}
	
	public String getDurableName(){
		return DurableName;
	}
	
	public void setDurableName(String durableName){
		this.DurableName=durableName;
	}
	public Double getCapacity(){
		return Capacity;
	}
	
	public void setCapacity(Double capacity){
		this.Capacity=capacity;
	}
	
	public Double getTotal_bytes_sec(){
		return total_bytes_sec;
	}
	
	public void setTotal_bytes_sec(Double total_bytes_sec){
		this.total_bytes_sec=total_bytes_sec;
	}
	
	public Double getTotal_iops_sec(){
		return total_iops_sec;
	}
	
	public void setTotal_iops_sec(Double total_iops_sec){
		this.total_iops_sec=total_iops_sec;
	}
	
}
