/*
 * Defines dotted OID strings for the cleared-alarm MIB objects: the same two scalars as
 * ConstantAlarmActiveEricsson, then the eighteen columns of the entry at
 * .1.3.6.1.4.1.193.110.2.10.1.11.1, where column n is the entry OID plus ".n".
 */
package com.ericsson.nfvo.icm.collect.alarmclient.snmp.OID;

public class ConstantAlarmClearEricsson extends ConstantAlarmEricsson{
	/**
	 * Same values as the two same-named constants in ConstantAlarmActiveEricsson.
	 */
	public static final String SNFALARMACTIVELASTSEQUENCENO="."+"1.3.6.1.4.1.193.110.2.10.1.1";
    public static final String SNFALARMCLEARMAXIMUM="."+"1.3.6.1.4.1.193.110.2.10.1.2";
    
    public static final String SNFALARMCLEARENTRY="."+"1.3.6.1.4.1.193.110.2.10.1.11.1";
    /**
     * The index is column 1 here, while the active entry holds it in column 3. Date and time is
     * column 2 in both entries. From the model description onward, each column here sits one lower
     * than its active counterpart; for example, severity is .11 here against .12 there.
     */
    public static final String SNFALARMCLEARINDEX="."+"1.3.6.1.4.1.193.110.2.10.1.11.1.1";
    public static final String SNFALARMCLEARDATEANDTIME="."+"1.3.6.1.4.1.193.110.2.10.1.11.1.2";
    public static final String SNFALARMCLEARMODELDESCRIPTION="."+"1.3.6.1.4.1.193.110.2.10.1.11.1.3";
    public static final String SNFALARMCLEARRESOURCEID="."+"1.3.6.1.4.1.193.110.2.10.1.11.1.4";
    public static final String SNFALARMCLEARACTIVEDESCRIPTION="."+"1.3.6.1.4.1.193.110.2.10.1.11.1.5";
    public static final String SNFALARMCLEAREVENTTYPE="."+"1.3.6.1.4.1.193.110.2.10.1.11.1.6";
    public static final String SNFALARMCLEARPROBABLECAUSE="."+"1.3.6.1.4.1.193.110.2.10.1.11.1.7";
    public static final String SNFALARMCLEARMODELPOINTER="."+"1.3.6.1.4.1.193.110.2.10.1.11.1.8";
    public static final String SNFALARMCLEARLISTNAME="."+"1.3.6.1.4.1.193.110.2.10.1.11.1.9";
    public static final String SNFALARMCLEARMODELINDEX="."+"1.3.6.1.4.1.193.110.2.10.1.11.1.10";
    public static final String SNFALARMCLEARSEVERITY="."+"1.3.6.1.4.1.193.110.2.10.1.11.1.11";
    public static final String SNFALARMCLEARDATEANDTIMEFIRST="."+"1.3.6.1.4.1.193.110.2.10.1.11.1.12";
    /**
     * Named without ALARM, unlike SNFALARMACTIVEALARMCOUNTER. Both are the counter column, 13 here
     * and 14 in the active entry.
     */
    public static final String SNFALARMCLEARCOUNTER="."+"1.3.6.1.4.1.193.110.2.10.1.11.1.13";
    public static final String SNFALARMCLEARDATEANDTIMELAST="."+"1.3.6.1.4.1.193.110.2.10.1.11.1.14";
    public static final String SNFALARMCLEARORIGINATINGSOURCETYPE="."+"1.3.6.1.4.1.193.110.2.10.1.11.1.15";
    public static final String SNFALARMCLEARORIGINATINGSOURCE="."+"1.3.6.1.4.1.193.110.2.10.1.11.1.16";
    public static final String SNFALARMCLEARSEQUENCENUMBER="."+"1.3.6.1.4.1.193.110.2.10.1.11.1.17";
    /**
     * Column 18 has no counterpart in the active entry, whose column 18 is the sequence number.
     */
    public static final String SNFALARMCLEARDATEANDTIMECLEARED="."+"1.3.6.1.4.1.193.110.2.10.1.11.1.18";
}
