/*
 * Holds one storage server record, with its counts and a disk array reference, as plain fields,
 * each with a getter and a setter.
 */
package com.ericsson.nfvo.icm.rm.load.dto;

/**
 * Unlike ServerDto, this class does not implement Serializable, so writing an instance with Java
 * object serialization throws NotSerializableException.
 */
public class StorageServerDto {
	
	private String object_id; 
	/**
	 * The three counts are ints that read 0 until set.
	 */
	private int StoragePool_Count;
    private int Volume_Count ;
    private  int drive_Count ;
    /**
     * The id and the url are stored independently, and no code here keeps them in agreement.
     */
    private String DiskArraysystem_id; 
    private  String DiskArraysystem_url; 
    

    public String getObject_id() {
		return object_id;
	}

	public void setObject_id(String object_id) {
		this.object_id = object_id;
	}
	
	public int getStoragePool_Count(){
		return StoragePool_Count;
	}
	
	public void setStoragePool_Count(int storagePool_Count){
		this.StoragePool_Count=storagePool_Count;
	}
	
	public int getVolume_Count(){
		return Volume_Count;
	}
	
	public void setVolume_Count(int volume_Count){
		this.Volume_Count= volume_Count;
	}
	
	public int getDrive_Count(){
		return drive_Count;
	}
	
	public void setDrive_Count(int drive_Count){
		this.drive_Count=drive_Count;
	}
	
	public String getDiskArraysystem_id(){
		return DiskArraysystem_id;
	}
	
	public void setDiskArraysystem_id(String diskArraysystem_id){
		 this.DiskArraysystem_id=diskArraysystem_id;
	}
	
	public String getDiskArraysystem_url(){
		return DiskArraysystem_url;
	}
	
	public void setDiskArraysystem_url(String diskArraysystem_url){
		 this.DiskArraysystem_url=diskArraysystem_url;
	}
	
}
