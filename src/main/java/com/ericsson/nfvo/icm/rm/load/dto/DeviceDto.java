/*
 * Mutable, serializable bean for one device row, with a no-argument constructor and a plain getter
 * and setter for every field. Nothing is validated, defaulted or derived from other fields, so
 * each value is exactly what the caller last set. The two int fields default to 0 and all the
 * others default to null.
 */
package com.ericsson.nfvo.icm.rm.load.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * One device row: the fields of insertCMDeviceInfo plus the ones qryDevById reads.
 */
public class DeviceDto implements Serializable {

	/**
	 * Keep this value unchanged so that forms serialized earlier still read back.
	 */
	private static final long serialVersionUID = 6351892704417205873L;

	/**
	 * equals and hashCode are not overridden, so two DeviceDto objects with the same objectId or
	 * rmUID are still distinct keys in maps and sets.
	 */
	private String objectId;
	private String objectClass;
	private String name;
	private String id;
	private String parentDeviceId;
	private String healthState;
	private String operationingState;
	/**
	 * Because this is a primitive int, an unset vendor id reads as 0 rather than null, and an
	 * absent value cannot be told apart from 0. The vendor string beside it is set separately, and
	 * this class never keeps the two in step.
	 */
	private int vendorId;
	private String vendor;
	private String model;
	private String serialNumber;
	private String assetTag;
	private String assetSource;
	private String assetState;
	private String interfaceVersion;
	private String networkDomain;
	private String swVersion;
	/**
	 * Also an int defaulting to 0. onlineDaysSummary is a separate string that is not computed
	 * from this value, so setting one leaves the other unchanged.
	 */
	private int onlineDays;
	private String onlineDaysSummary;
	private String location;
	private String pimId;
	private String vimId;
	private String deleteState;
	private String rmUID;
	private String provinceCode;
	private String regionCode;
	private String groupId;
	/**
	 * Stored and returned as the same Date object, so mutating that Date after setCollectionTime
	 * or getCollectionTime changes this device's value.
	 */
	private Date collectionTime;

	/**
	 * Leaves every field at its default; callers fill the row through the setters.
	 */
	public DeviceDto() {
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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentDeviceId() {
		return parentDeviceId;
	}

	public void setParentDeviceId(String parentDeviceId) {
		this.parentDeviceId = parentDeviceId;
	}

	public String getHealthState() {
		return healthState;
	}

	public void setHealthState(String healthState) {
		this.healthState = healthState;
	}

	public String getOperationingState() {
		return operationingState;
	}

	public void setOperationingState(String operationingState) {
		this.operationingState = operationingState;
	}

	public int getVendorId() {
		return vendorId;
	}

	public void setVendorId(int vendorId) {
		this.vendorId = vendorId;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getAssetTag() {
		return assetTag;
	}

	public void setAssetTag(String assetTag) {
		this.assetTag = assetTag;
	}

	public String getAssetSource() {
		return assetSource;
	}

	public void setAssetSource(String assetSource) {
		this.assetSource = assetSource;
	}

	public String getAssetState() {
		return assetState;
	}

	public void setAssetState(String assetState) {
		this.assetState = assetState;
	}

	public String getInterfaceVersion() {
		return interfaceVersion;
	}

	public void setInterfaceVersion(String interfaceVersion) {
		this.interfaceVersion = interfaceVersion;
	}

	public String getNetworkDomain() {
		return networkDomain;
	}

	public void setNetworkDomain(String networkDomain) {
		this.networkDomain = networkDomain;
	}

	public String getSwVersion() {
		return swVersion;
	}

	public void setSwVersion(String swVersion) {
		this.swVersion = swVersion;
	}

	public int getOnlineDays() {
		return onlineDays;
	}

	public void setOnlineDays(int onlineDays) {
		this.onlineDays = onlineDays;
	}

	public String getOnlineDaysSummary() {
		return onlineDaysSummary;
	}

	public void setOnlineDaysSummary(String onlineDaysSummary) {
		this.onlineDaysSummary = onlineDaysSummary;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getPimId() {
		return pimId;
	}

	public void setPimId(String pimId) {
		this.pimId = pimId;
	}

	public String getVimId() {
		return vimId;
	}

	public void setVimId(String vimId) {
		this.vimId = vimId;
	}

	public String getDeleteState() {
		return deleteState;
	}

	public void setDeleteState(String deleteState) {
		this.deleteState = deleteState;
	}

	public String getRmUID() {
		return rmUID;
	}

	public void setRmUID(String rmUID) {
		this.rmUID = rmUID;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public Date getCollectionTime() {
		return collectionTime;
	}

	public void setCollectionTime(Date collectionTime) {
		this.collectionTime = collectionTime;
	}

}
