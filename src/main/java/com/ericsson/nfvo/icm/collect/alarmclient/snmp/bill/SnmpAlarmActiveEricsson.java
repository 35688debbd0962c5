/*
 * Turns one active-alarm SNMP message, given as parallel lists of OID keys and values, into the
 * common JSON alarm form. paraAlarm walks the pairs once and copies each value whose key exactly
 * equals a known OID into a field, either one inherited from the parent or one of this class's
 * own. transToJsonAlarm then copies eleven of those fields, plus the fixed status "1", into the
 * inherited JsonAlarm and converts it. paraAlarm must run before transToJsonAlarm, and fields are
 * never reset between messages.
 */
package com.ericsson.nfvo.icm.collect.alarmclient.snmp.bill;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class SnmpAlarmActiveEricsson extends SnmpAlarmEricsson {

	/**
	 * Passed to setAlarmStatus as text; JsonAlarm.transToJson turns it into the integer 1.
	 */
	private static final String ALARMSTATUS = "1"; // 0：清除，1：发生

	/**
	 * Filled from the active-table OIDs; six of them (date and time, active description, severity,
	 * originating source type, originating source and sequence number) feed transToJsonAlarm.
	 */
	private String snfAlarmActiveEntry;				
			
	private String snfAlarmListName;					
			
	private String snfAlarmActiveDateAndTime;			
			
	private String snfAlarmActiveIndex;		
			
	private String snfAlarmActiveModelDescription;			
			
	private String snfAlarmActiveResourceId;			
			
	private String snfAlarmActiveActiveDescription;		
			
	private String snfAlarmActiveEventType;				
			
	private String snfAlarmActiveProbableCause;			
			
	private String snfAlarmActiveModelPointer;				
			
	private String snfAlarmActiveListName;			
			
	private String snfAlarmActiveModelIndex;			
			
	private String snfAlarmActiveSeverity;			
			
	private String snfAlarmActiveDateAndTimeFirst;			
			
	private String snfAlarmActiveAlarmCounter;			
			
	private String snfAlarmActiveDateAndTimeLast;			
			
	private String snfAlarmActiveOriginatingSourceType;			
			
	private String snfAlarmActiveOriginatingSource;	
			
	private String snfAlarmActiveSequenceNumber;				
			
	@Override
	public void paraAlarm(List<String> listkey, List<String> listvalue) {
		System.out.println("paraAlarm start...");
		// Keys and values are paired by index, so listvalue must be at least as long as listkey; a
		// key with no value at its index throws, and so does a null key when equals is called on
		// it.
		for (int i = 0; i < listkey.size(); i++) {

			// Matching is exact string equality, so a key with any extra suffix matches no branch
			// and is skipped, and a key that appears twice keeps its later value.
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

				// The two keys above and the five before them fill parent fields from the same
				// OIDs as the clear class.
				snfAlarmActiveLastSequenceNo = listvalue.get(i);

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.2")) {

				snfAlarmClearMaximum = listvalue.get(i);

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.10.1")) {

				// Exact equality keeps this entry key apart from the longer keys below that start
				// with the same text.
				snfAlarmActiveEntry = listvalue.get(i);

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.10.1.1")) {

				snfAlarmListName = listvalue.get(i);

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.10.1.2")) {

				// Becomes eventTime in the output.
				snfAlarmActiveDateAndTime = listvalue.get(i);// EventTime

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.10.1.3")) {

				snfAlarmActiveIndex = listvalue.get(i);

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.10.1.4")) {

				snfAlarmActiveModelDescription = listvalue.get(i);

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.10.1.5")) {

				snfAlarmActiveResourceId = listvalue.get(i);

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.10.1.6")) {

				snfAlarmActiveActiveDescription = listvalue.get(i);// locationInfo

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.10.1.7")) {

				snfAlarmActiveEventType = listvalue.get(i);

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.10.1.8")) {

				snfAlarmActiveProbableCause = listvalue.get(i);

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.10.1.9")) {

				snfAlarmActiveModelPointer = listvalue.get(i);

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.10.1.10")) {

				snfAlarmActiveListName = listvalue.get(i);

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.10.1.11")) {

				snfAlarmActiveModelIndex = listvalue.get(i);

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.10.1.12")) {

				// Parsed to an integer later and set to 0 when it is not a whole number.
				snfAlarmActiveSeverity = listvalue.get(i);// origSeverity

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.10.1.13")) {

				snfAlarmActiveDateAndTimeFirst = listvalue.get(i);

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.10.1.14")) {

				snfAlarmActiveAlarmCounter = listvalue.get(i);

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.10.1.15")) {

				snfAlarmActiveDateAndTimeLast = listvalue.get(i);

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.10.1.16")) {

				snfAlarmActiveOriginatingSourceType = listvalue.get(i);

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.10.1.17")) {

				snfAlarmActiveOriginatingSource = listvalue.get(i);

			} else if (listkey.get(i).equals(".1.3.6.1.4.1.193.110.2.10.1.10.1.18")) {

				// Becomes alarmId in the output; a later message without this key leaves the
				// earlier value in place.
				snfAlarmActiveSequenceNumber = listvalue.get(i);

			}
		}
		System.out.println("paraAlarm end");
	}

	@Override
	public JSONObject transToJsonAlarm() {

		// Writes into the single JsonAlarm this object owns, so each call overwrites the same
		// instance; JsonAlarm fields not set here, such as alarmSeq or objectName, stay null
		// unless other code sets them.
		newJsonAlarm.setAlarmTitle(alarmModelDescription);

		newJsonAlarm.setNeUID(alarmActiveResourceId);

		newJsonAlarm.setAddInfo(alarmActiveDescription);

		newJsonAlarm.setAlarmType(ituAlarmEventType);

		newJsonAlarm.setSpecificProblemID(ituAlarmProbableCause);

		// Always "1" for this class, whatever the message contains.
		newJsonAlarm.setAlarmStatus(ALARMSTATUS);

		newJsonAlarm.setEventTime(snfAlarmActiveDateAndTime);

		// alarmId is the value from the active-table sequence-number OID;
		// snfAlarmActiveLastSequenceNo is filled by paraAlarm but not copied out here.
		newJsonAlarm.setAlarmId(snfAlarmActiveSequenceNumber);

		newJsonAlarm.setLocationInfo(snfAlarmActiveActiveDescription);

		newJsonAlarm.setOrigSeverity(snfAlarmActiveSeverity);

		newJsonAlarm.setNeType(snfAlarmActiveOriginatingSourceType);

		newJsonAlarm.setNeName(snfAlarmActiveOriginatingSource);

		// Returns a new JSON object built from the current field values.
		return newJsonAlarm.transToJson();
	}

}
