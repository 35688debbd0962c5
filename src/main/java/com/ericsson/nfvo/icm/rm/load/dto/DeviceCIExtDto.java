/*
 * Plain serializable bean that is built empty and filled through its setters; no method checks or
 * converts a value, so each field stays null until it is set.
 */
package com.ericsson.nfvo.icm.rm.load.dto;

import java.io.Serializable;

/**
 * One extension attribute of a configuration item: owning object id, attribute code and value.
 */
public class DeviceCIExtDto implements Serializable {

	/**
	 * Java serialization checks this fixed id, so changing it makes bytes written earlier
	 * unreadable.
	 */
	private static final long serialVersionUID = 7730461258193044512L;

	private String objectId;
	private String attrCode;
	private String attrValue;

	public DeviceCIExtDto() {
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getAttrCode() {
		return attrCode;
	}

	public void setAttrCode(String attrCode) {
		this.attrCode = attrCode;
	}

	public String getAttrValue() {
		return attrValue;
	}

	public void setAttrValue(String attrValue) {
		this.attrValue = attrValue;
	}

}
