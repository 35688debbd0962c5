/*
 * Holds the OID values that active and clear alarm messages share, plus the one JsonAlarm each
 * instance fills. Subclasses set these fields in paraAlarm and read them back in transToJsonAlarm,
 * which has to be called after it.
 */
package com.ericsson.nfvo.icm.collect.alarmclient.snmp.bill;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public abstract class SnmpAlarmEricsson {
	
	protected String snfAlarmActiveLastSequenceNo;	//.1.3.6.1.4.1.193.110.2.10.1.1	
	
	protected String snfAlarmClearMaximum;		//.1.3.6.1.4.1.193.110.2.10.1.2	

	protected String alarmModelDescription;		// .1.3.6.1.4.1.193.110.2.666.1.1.2.1.6
	
	protected String alarmActiveResourceId;		// .1.3.6.1.4.1.193.110.2.666.1.2.2.1.10

	protected String alarmActiveDescription;	// .1.3.6.1.4.1.193.110.2.666.1.2.2.1.11

	protected String ituAlarmEventType;			// .1.3.6.1.4.1.193.110.2.667.1.1.1.1.2
	
	protected String ituAlarmProbableCause;     // .1.3.6.1.4.1.193.110.2.667.1.1.1.1.3
	
	/**
	 * Created once per instance and reused by every transToJsonAlarm call, so its fields carry
	 * over from one call to the next.
	 */
	protected JsonAlarm newJsonAlarm = new JsonAlarm();
	
	/**
	 * Keys and values are parallel lists paired by index.
	 */
	public abstract void paraAlarm(List<String> listkey, List<String> listvalue);
	
	public abstract JSONObject transToJsonAlarm();
	

}
