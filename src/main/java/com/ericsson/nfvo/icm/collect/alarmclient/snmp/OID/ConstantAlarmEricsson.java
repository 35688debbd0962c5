package com.ericsson.nfvo.icm.collect.alarmclient.snmp.OID;

/**
 * OIDs that active and clear traps both carry, outside the snfAlarm tables: the alarm model and
 * active-alarm columns (...666) and the ITU alarm columns (...667). The leading dot matches the
 * form SnmpTrapHandler normalises trap OIDs to.
 */
public class ConstantAlarmEricsson {
	public static final String ALARMMODELDESCRIPTION="."+"1.3.6.1.4.1.193.110.2.666.1.1.2.1.6";
	public static final String ALARMACTIVERESOURCEID="."+"1.3.6.1.4.1.193.110.2.666.1.2.2.1.10";
	public static final String ALARMACTIVEDESCRIPTION="."+"1.3.6.1.4.1.193.110.2.666.1.2.2.1.11";
	public static final String ITUALARMEVENTTYPE="."+"1.3.6.1.4.1.193.110.2.667.1.1.1.1.2";
	public static final String ITUALARMPROBABLECAUSE="."+"1.3.6.1.4.1.193.110.2.667.1.1.1.1.3";
}
