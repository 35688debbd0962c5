/*
 * Holds one processor record as plain fields, each with a getter and a setter, and does no
 * conversion or validation.
 */
package com.ericsson.nfvo.icm.rm.load.dto;

public class ProcessorDto {
	
	private String object_id;
	private String vendor;
	/**
	 * The int fields read 0 if never set. An unset vendor_id, core count or speed therefore reads
	 * as 0, not null.
	 */
	private int vendor_id;
	private String Model;
	private int Total_Cores;
	private int MaxSpeed_MHz;
	private String Slot;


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
	public int getVendor_id(){
		return vendor_id;
	}
	
	public void setVendor_id(int vendor_id){
		this.vendor_id=vendor_id;
	}
	
	public String getModel(){
		return Model;
	}
	
	public void setModel(String model){
		this.Model=model;
	}
	
	public int getTotal_Cores(){
		return Total_Cores;
	}
	
	public void setTotal_Cores(int total_Cores){
		this.Total_Cores=total_Cores;
	}
	public int getMaxSpeed_MHz(){
		return MaxSpeed_MHz;
	}
	public void setMaxSpeed_MHz(int maxSpeed_MHz){
		this.MaxSpeed_MHz=maxSpeed_MHz;
	}
	public String getSlot(){
		return Slot;	
	}
	public void setSlot(String slot){
		 // No this prefix is needed here because the parameter name differs in case from the
		 // field.
		 Slot= slot;
	}
	
}
