/*
 * Holds one server's inventory summary as private fields with plain getters and setters and no
 * logic of its own. It implements Serializable, so every field is written and read by Java object
 * serialization; all fields are Strings or ints.
 */
package com.ericsson.nfvo.icm.rm.load.dto;

import java.io.Serializable;

public class ServerDto  implements Serializable {

	/**
	 * Fixed serialization version number. Changing it makes previously serialized ServerDto
	 * streams fail to deserialize.
	 */
	private static final long serialVersionUID = -4673065397823229190L;

	private String objectId;
	/**
	 * The int counts and totalMemoryGB read 0 when never set, and nothing here rejects negative
	 * values.
	 */
	private int processorCount;
	private int storageCount;
	private int totalMemoryGB;
	private int memoryCount;
	private int portCount;
	/**
	 * portSummary is a free-form string stored beside portCount, and no code here keeps the two
	 * consistent.
	 */
	private String portSummary;
	private String motherBoardSKU;
	private String motherBoardSN;
	private String biosVersion;
	private String applicationType;
	/**
	 * chassisId and chassisUrl are plain strings. Nothing here checks that they agree with each
	 * other or match any chassis record.
	 */
	private String chassisId;
	private String chassisUrl;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public int getProcessorCount() {
		return processorCount;
	}

	public void setProcessorCount(int processorCount) {
		this.processorCount = processorCount;
	}

	public int getStorageCount() {
		return storageCount;
	}

	public void setStorageCount(int storageCount) {
		this.storageCount = storageCount;
	}

	public int getTotalMemoryGB() {
		return totalMemoryGB;
	}

	public void setTotalMemoryGB(int totalMemoryGB) {
		this.totalMemoryGB = totalMemoryGB;
	}

	public int getMemoryCount() {
		return memoryCount;
	}

	public void setMemoryCount(int memoryCount) {
		this.memoryCount = memoryCount;
	}

	public int getPortCount() {
		return portCount;
	}

	public void setPortCount(int portCount) {
		this.portCount = portCount;
	}

	public String getPortSummary() {
		return portSummary;
	}

	public void setPortSummary(String portSummary) {
		this.portSummary = portSummary;
	}

	public String getMotherBoardSKU() {
		return motherBoardSKU;
	}

	public void setMotherBoardSKU(String motherBoardSKU) {
		this.motherBoardSKU = motherBoardSKU;
	}

	public String getMotherBoardSN() {
		return motherBoardSN;
	}

	public void setMotherBoardSN(String motherBoardSN) {
		this.motherBoardSN = motherBoardSN;
	}

	public String getBiosVersion() {
		return biosVersion;
	}

	public void setBiosVersion(String biosVersion) {
		this.biosVersion = biosVersion;
	}

	public String getApplicationType() {
		return applicationType;
	}

	public void setApplicationType(String applicationType) {
		this.applicationType = applicationType;
	}

	public String getChassisId() {
		return chassisId;
	}

	public void setChassisId(String chassisId) {
		this.chassisId = chassisId;
	}

	public String getChassisUrl() {
		return chassisUrl;
	}

	public void setChassisUrl(String chassisUrl) {
		this.chassisUrl = chassisUrl;
	}

	

}
