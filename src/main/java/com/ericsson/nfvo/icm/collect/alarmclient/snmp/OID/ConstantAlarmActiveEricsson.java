/*
 * Defines dotted OID strings for the active-alarm MIB objects: two scalars under
 * .1.3.6.1.4.1.193.110.2.10.1, then the eighteen columns of the entry at
 * .1.3.6.1.4.1.193.110.2.10.1.10.1, where column n is the entry OID followed by ".n".
 */
package com.ericsson.nfvo.icm.collect.alarmclient.snmp.OID;

public class ConstantAlarmActiveEricsson extends ConstantAlarmEricsson{
	/**
	 * A leading dot is prepended so that each value has the same dotted form as the trap keys
	 * SnmpTrapHandler matches. This scalar and the next have the same values as the same-named
	 * constants in ConstantAlarmClearEricsson.
	 */
	public static final String SNFALARMACTIVELASTSEQUENCENO="."+"1.3.6.1.4.1.193.110.2.10.1.1";
	public static final String SNFALARMCLEARMAXIMUM="."+"1.3.6.1.4.1.193.110.2.10.1.2";
	
	public static final String SNFALARMACTIVEENTRY="."+"1.3.6.1.4.1.193.110.2.10.1.10.1";
	/**
	 * Column 1 of the entry. It is a different OID from SNFALARMACTIVELISTNAME, which is column
	 * 10.
	 */
	public static final String SNFALARMLISTNAME="."+"1.3.6.1.4.1.193.110.2.10.1.10.1.1";
	public static final String SNFALARMACTIVEDATEANDTIME="."+"1.3.6.1.4.1.193.110.2.10.1.10.1.2";
	public static final String SNFALARMACTIVEINDEX="."+"1.3.6.1.4.1.193.110.2.10.1.10.1.3";
	public static final String SNFALARMACTIVEMODELDESCRIPTION="."+"1.3.6.1.4.1.193.110.2.10.1.10.1.4";
	public static final String SNFALARMACTIVERESOURCEID="."+"1.3.6.1.4.1.193.110.2.10.1.10.1.5";
	public static final String SNFALARMACTIVEACTIVEDESCRIPTION="."+"1.3.6.1.4.1.193.110.2.10.1.10.1.6";
	public static final String SNFALARMACTIVEEVENTTYPE="."+"1.3.6.1.4.1.193.110.2.10.1.10.1.7";
	public static final String SNFALARMACTIVEPROBABLECAUSE="."+"1.3.6.1.4.1.193.110.2.10.1.10.1.8";
	public static final String SNFALARMACTIVEMODELPOINTER="."+"1.3.6.1.4.1.193.110.2.10.1.10.1.9";
	public static final String SNFALARMACTIVELISTNAME="."+"1.3.6.1.4.1.193.110.2.10.1.10.1.10";
	public static final String SNFALARMACTIVEMODELINDEX="."+"1.3.6.1.4.1.193.110.2.10.1.10.1.11";
	/**
	 * Severity is column 12 here but column 11 in the clear entry, so the two tables' columns do
	 * not line up by number.
	 */
	public static final String SNFALARMACTIVESEVERITY="."+"1.3.6.1.4.1.193.110.2.10.1.10.1.12";
	public static final String SNFALARMACTIVEDATEANDTIMEFIRST="."+"1.3.6.1.4.1.193.110.2.10.1.10.1.13";
	public static final String SNFALARMACTIVEALARMCOUNTER="."+"1.3.6.1.4.1.193.110.2.10.1.10.1.14";
	public static final String SNFALARMACTIVEDATEANDTIMELAST="."+"1.3.6.1.4.1.193.110.2.10.1.10.1.15";
	public static final String SNFALARMACTIVEORIGINATINGSOURCETYPE="."+"1.3.6.1.4.1.193.110.2.10.1.10.1.16";
	public static final String SNFALARMACTIVEORIGINATINGSOURCE="."+"1.3.6.1.4.1.193.110.2.10.1.10.1.17";
	public static final String SNFALARMACTIVESEQUENCENUMBER="."+"1.3.6.1.4.1.193.110.2.10.1.10.1.18";
}
