package com.ericsson.nfvo.icm.collect.intercept.bll;

/**
 * One OMC alarm as the OMC sends it in JSON. FastJson.parseOMCAlarm parses into it and reads
 * nothing back.
 */
public class OMCAlarm {
}
