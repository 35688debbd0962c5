/*
 * Mutable, serializable bean for one configuration item of a device, with a getter and setter for
 * each field and extension attributes held as DeviceCIExtDto objects. Nothing is checked,
 * defaulted or derived, so every value is whatever the caller last set.
 */
package com.ericsson.nfvo.icm.rm.load.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * One configuration item of a device, with its extension attributes in extList.
 */
public class DeviceCIDto implements Serializable {

	/**
	 * Keep this value unchanged so that forms serialized earlier still read back.
	 */
	private static final long serialVersionUID = -2918374650193847261L;

	private String objectId;
	private String objectClass;
	private String name;
	private String parentId;
	private String deviceId;
	private String healthState;
	private String id;
	private String rmUID;
	private String deleteState;
	/**
	 * The setter stores and the getter returns the same Date object, so a caller that mutates it
	 * changes this item's collection time.
	 */
	private Date collectionTime;
	/**
	 * Stays null, not empty, until setExtList is called, so code that iterates the list must check
	 * for null first.
	 */
	private List<DeviceCIExtDto> extList;

	public DeviceCIDto() {
	}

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getHealthState() {
		return healthState;
	}

	public void setHealthState(String healthState) {
		this.healthState = healthState;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRmUID() {
		return rmUID;
	}

	public void setRmUID(String rmUID) {
		this.rmUID = rmUID;
	}

	public String getDeleteState() {
		return deleteState;
	}

	public void setDeleteState(String deleteState) {
		this.deleteState = deleteState;
	}

	public Date getCollectionTime() {
		return collectionTime;
	}

	public void setCollectionTime(Date collectionTime) {
		this.collectionTime = collectionTime;
	}

	public List<DeviceCIExtDto> getExtList() {
		// Returns the list itself, so adding to or removing from the result changes this item's
		// attributes directly.
		return extList;
	}

	public void setExtList(List<DeviceCIExtDto> extList) {
		this.extList = extList;
	}

}
