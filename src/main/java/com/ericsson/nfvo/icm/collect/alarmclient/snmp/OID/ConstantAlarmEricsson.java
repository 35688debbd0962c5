package com.ericsson.nfvo.icm.collect.alarmclient.snmp.OID;

/**
 * Base of the OID constant classes of the active and clear traps.
 */
public class ConstantAlarmEricsson {
}
