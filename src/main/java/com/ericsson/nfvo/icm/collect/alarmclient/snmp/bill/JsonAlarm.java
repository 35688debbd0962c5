/*
 * Holds one alarm as twenty text fields that are filled by setters and turned into a fastjson
 * object by transToJson. Callers set whichever fields they have and then call transToJson; any
 * field never set stays null and is put into the object as null. Three fields, the sequence,
 * status and severity, are held as text here but come out as integers, with 0 when the text does
 * not parse.
 */
package com.ericsson.nfvo.icm.collect.alarmclient.snmp.bill;

import com.alibaba.fastjson.JSONObject;

public class JsonAlarm {

	private String addInfo;

	private String alarmId;
	
    /**
     * Held as text and only converted to a number inside transToJson.
     */
    private String	alarmSeq;

	private String alarmStatus;

	private String alarmTitle;

	private String alarmType;

	private String eventTime;

	private String locationInfo;

	private String neName;

	private String neType;

	private String neUID;

	private String objectName;

	private String objectType;

	private String objectUID;

	private String origSeverity;

	private String rNeName;

	private String rNeType;

	private String rNeUID;

	private String specificProblem;

	private String specificProblemID;

	public void setAddInfo(String addInfo) {

		this.addInfo = addInfo;

	}

	public void setAlarmId(String alarmId) {

		this.alarmId = alarmId;

	}
	
	public void setAlarmSeq(String alarmSeq) {
		
		this.alarmSeq = alarmSeq;
		
	}

	public void setAlarmStatus(String alarmStatus) {

		this.alarmStatus = alarmStatus;

	}

	public void setAlarmTitle(String alarmTitle) {

		this.alarmTitle = alarmTitle;

	}

	public void setAlarmType(String alarmType) {

		this.alarmType = alarmType;

	}

	public void setEventTime(String eventTime) {

		this.eventTime = eventTime;

	}

	public void setLocationInfo(String locationInfo) {

		this.locationInfo = locationInfo;

	}

	public void setNeName(String neName) {

		this.neName = neName;

	}

	public void setNeType(String neType) {

		this.neType = neType;

	}

	public void setNeUID(String neUID) {

		this.neUID = neUID;

	}

	public void setObjectName(String objectName) {

		this.objectName = objectName;

	}

	public void setObjectType(String objectType) {

		this.objectType = objectType;

	}

	public void setObjectUID(String objectUID) {

		this.objectUID = objectUID;

	}

	public void setOrigSeverity(String origSeverity) {

		this.origSeverity = origSeverity;

	}

	public void setRNeName(String rNeName) {

		this.rNeName = rNeName;

	}

	public void setRNeType(String rNeType) {

		this.rNeType = rNeType;

	}

	public void setRNeUID(String rNeUID) {

		this.rNeUID = rNeUID;

	}

	public void setSpecificProblem(String specificProblem) {

		this.specificProblem = specificProblem;

	}

	public void setSpecificProblemID(String specificProblemID) {

		this.specificProblemID = specificProblemID;

	}

	public JSONObject transToJson() {

		// Starts from an empty JSON object parsed from "{}"; the code below adds one key per
		// field.
		JSONObject jsonObject = JSONObject.parseObject("{}");

		// The 0 defaults are replaced only when parsing succeeds, and the catch blocks set 0
		// again, so a failed parse always yields 0.
		int ialarmSeq = 0;
		int ialarmStatus = 0;
		int iorigSeverity = 0;
		
		try {
			// Integer.valueOf throws on null, empty text, surrounding spaces, decimals or values
			// outside int range, so "42" gives 42 while null, "4.2" and "3000000000" all give 0.
			ialarmSeq = Integer.valueOf(alarmSeq);
		}catch(Exception e) {
			ialarmSeq = 0;
		}
		try {
			// Same rule for status: "1" gives 1 and "0" gives 0, but unparseable text also gives
			// 0, so a bad status looks the same as 0.
			ialarmStatus = Integer.valueOf(alarmStatus);
		}catch(Exception e) {
			ialarmStatus = 0;
		}
		try {
			// Severity follows the same rule, so in the output a missing severity cannot be told
			// apart from a severity of "0".
			iorigSeverity = Integer.valueOf(origSeverity);
		}catch(Exception e) {
			iorigSeverity = 0;
		}

		// Text fields are put unchanged, including null for fields never set; only the three
		// numeric keys change type.
		jsonObject.put("addInfo", addInfo);

		jsonObject.put("alarmId", alarmId);
		
		jsonObject.put("alarmSeq", ialarmSeq);

		jsonObject.put("alarmStatus", ialarmStatus);

		jsonObject.put("alarmTitle", alarmTitle);

		jsonObject.put("alarmType", alarmType);

		jsonObject.put("eventTime", eventTime);

		jsonObject.put("locationInfo", locationInfo);

		jsonObject.put("neName", neName);

		jsonObject.put("neType", neType);

		jsonObject.put("neUID", neUID);

		jsonObject.put("objectName", objectName);

		jsonObject.put("objectType", objectType);

		jsonObject.put("objectUID", objectUID);

		jsonObject.put("origSeverity", iorigSeverity);

		jsonObject.put("rNeName", rNeName);

		jsonObject.put("rNeType", rNeType);

		jsonObject.put("rNeUID", rNeUID);

		jsonObject.put("specificProblem", specificProblem);

		jsonObject.put("specificProblemID", specificProblemID);

		// Each call builds a new object, so setter calls made later do not change an object that
		// was already returned.
		return jsonObject;

	}

}
