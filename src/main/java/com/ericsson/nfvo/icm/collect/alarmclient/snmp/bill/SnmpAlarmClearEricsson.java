/*
 * Turns one cleared-alarm SNMP message, given as parallel lists of OID keys and values, into the
 * common JSON alarm form. paraAlarm copies each value whose key exactly equals a known OID into
 * either a parent field or one of this class's public fields. transToJsonAlarm then copies eleven
 * of those values, plus the fixed status "0", into the inherited JsonAlarm and converts it.
 * paraAlarm must run first, and fields are never reset between messages.
 */
package com.ericsson.nfvo.icm.collect.alarmclient.snmp.bill;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class SnmpAlarmClearEricsson extends SnmpAlarmEricsson {
	
	/**
	 * Public and static, so other code can read the status used for cleared alarms; JsonAlarm
	 * turns it into the integer 0.
	 */
	public static final String ALARMSTATUS = "0"; // 0：清除，1：发生

	/**
	 * These public fields are filled by paraAlarm from the clear-table OIDs; five of them (date
	 * and time, active description, severity, originating source type and originating source) feed
	 * transToJsonAlarm.
	 */
	public String snfAlarmClearEntry;	
			
	public String snfAlarmClearIndex;				
			
	public String snfAlarmClearDateAndTime;			
			
	public String snfAlarmClearModelDescription;			
			
	public String snfAlarmClearResourceId;				
			
	public String snfAlarmClearActiveDescription;			
			
	public String snfAlarmClearEventType;			
			
	public String snfAlarmClearProbableCause;			
			
	public String snfAlarmClearModelPointer;			
			
	public String snfAlarmClearListName;			
			
	public String snfAlarmClearModelIndex;				
			
	public String snfAlarmClearSeverity;			
		
	public String snfAlarmClearDateAndTimeFirst;			
			
	public String snfAlarmClearCounter;			
			
	public String snfAlarmClearDateAndTimeLast;			
			
	public String snfAlarmClearOriginatingSourceType;			
			
	public String snfAlarmClearOriginatingSource;			
			
	public String snfAlarmClearSequenceNumber;			
			
	public String snfAlarmClearDateAndTimeCleared;	
	
	
	@Override
	public void paraAlarm(List<String> listkey, List<String> listvalue) {
		// Keys and values are paired by index, so listvalue must be at least as long as listkey; a
		// null key throws on equals, an unknown key is skipped, and a repeated key keeps its last
		// value.
		for (int i = 0; i < listkey.size(); i++) {

			// These first seven branches match the same OIDs as the active class and fill parent
			// fields.
			if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.666.1.1.2.1.6")) {

				alarmModelDescription = listvalue.get(i); // alarmTitle

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.666.1.2.2.1.10")) {

				alarmActiveResourceId = listvalue.get(i); // neUID

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.666.1.2.2.1.11")) {

				alarmActiveDescription = listvalue.get(i); // addinfo

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.667.1.1.1.1.2")) {

				ituAlarmEventType = listvalue.get(i); // alarmType

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.667.1.1.1.1.3")) {

				ituAlarmProbableCause = listvalue.get(i); // specificProblemID

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.1")) {

				// Read below as the alarm id.
				snfAlarmActiveLastSequenceNo = listvalue.get(i);

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.2")) {

				snfAlarmClearMaximum = listvalue.get(i);

				

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.11.1")) {

				// Exact equality keeps this entry key apart from the longer keys below that begin
				// with the same text.
				snfAlarmClearEntry = listvalue.get(i);

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.11.1.1")) {

				snfAlarmClearIndex = listvalue.get(i);

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.11.1.2")) {

				// Becomes eventTime in the output.
				snfAlarmClearDateAndTime = listvalue.get(i);// EventTime

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.11.1.3")) {

				snfAlarmClearModelDescription = listvalue.get(i);

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.11.1.4")) {

				snfAlarmClearResourceId = listvalue.get(i);

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.11.1.5")) {

				snfAlarmClearActiveDescription = listvalue.get(i);// locationInfo

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.11.1.6")) {

				snfAlarmClearEventType = listvalue.get(i);

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.11.1.7")) {

				snfAlarmClearProbableCause = listvalue.get(i);

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.11.1.8")) {

				snfAlarmClearModelPointer = listvalue.get(i);

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.11.1.9")) {

				snfAlarmClearListName = listvalue.get(i);

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.11.1.10")) {

				snfAlarmClearModelIndex = listvalue.get(i);

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.11.1.11")) {

				// Becomes origSeverity, which is parsed to an integer later and set to 0 when it
				// is not a whole number.
				snfAlarmClearSeverity = listvalue.get(i);// origSeverity

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.11.1.12")) {

				snfAlarmClearDateAndTimeFirst = listvalue.get(i);

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.11.1.13")) {

				snfAlarmClearCounter = listvalue.get(i);

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.11.1.14")) {

				snfAlarmClearDateAndTimeLast = listvalue.get(i);

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.11.1.15")) {

				snfAlarmClearOriginatingSourceType = listvalue.get(i);

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.11.1.16")) {

				snfAlarmClearOriginatingSource = listvalue.get(i);

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.11.1.17")) {

				snfAlarmClearSequenceNumber = listvalue.get(i);

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.11.1.18")) {

				snfAlarmClearDateAndTimeCleared = listvalue.get(i);

			}
		}

	}

	@Override
	public JSONObject transToJsonAlarm() {

		// Reuses the JsonAlarm created with this object and overwrites its fields on each call;
		// JsonAlarm fields not set here stay null unless other code sets them.
		newJsonAlarm.setAlarmTitle(alarmModelDescription);

		newJsonAlarm.setNeUID(alarmActiveResourceId);

		newJsonAlarm.setAddInfo(alarmActiveDescription);

		newJsonAlarm.setAlarmType(ituAlarmEventType);

		newJsonAlarm.setSpecificProblemID(ituAlarmProbableCause);

		// Always "0" for this class, whatever the message contains.
		newJsonAlarm.setAlarmStatus(ALARMSTATUS);

		newJsonAlarm.setEventTime(snfAlarmClearDateAndTime);

		// alarmId is the parent's last-sequence value, read from the key
		// .1.3.6.1.4.1.193.110.2.10.1.1, not a clear-table field.
		newJsonAlarm.setAlarmId(snfAlarmActiveLastSequenceNo);

		newJsonAlarm.setLocationInfo(snfAlarmClearActiveDescription);

		newJsonAlarm.setOrigSeverity(snfAlarmClearSeverity);

		newJsonAlarm.setNeType(snfAlarmClearOriginatingSourceType);

		newJsonAlarm.setNeName(snfAlarmClearOriginatingSource);

		// Returns a new JSON object built from the current field values.
		return newJsonAlarm.transToJson();
	}

}
