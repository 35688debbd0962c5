/*
 * Holds shared names and codes for the alarm collector. parseAlarm compares its mode against
 * INTINSERTTOES: 1 means store without sending, while INTALLOPERATE's 0, like any value other than
 * 1, stores and sends.
 */
package com.ericsson.nfvo.icm.collect.intercept;

public class InterceptConstant {
    public static final String DATABASE = "cm_col_alarm";
    public static final String DATA_TABLE_OMC = "cm_synthe_omc_alarm";
    public static final String DATA_TABLE_VIM = "cm_synthe_vim_alarm";
    public static final String DATA_TABLE_PIM = "cm_synthe_pim_alarm";
    public static final String DATA_TABLE_SNMP = "cm_synthe_snmp_alarm";
    
    public static final String OMCALARM = "OMCALARM";
    public static final String VIMALARM = "VIMALARM";
    public static final String PIMALARM = "PIMALARM";
    public static final String SNMPALARM = "SNMPALARM";
    
    public static final int INTINSERTTOES = 1;
    public static final int INTALLOPERATE = 0;
}
