package com.ericsson.nfvo.icm.model;

/**
 * objectId and rmUID of an existing resource row, as read by DBUtility.queryTableKeyList.
 */
public class TableKey {

	protected final String objectId;

	protected final String rmUID;

	public TableKey(String objectId, String rmUID) {
		this.objectId = objectId;
		this.rmUID = rmUID;
	}

	public String getObjectId() {
		return objectId;
	}
}
