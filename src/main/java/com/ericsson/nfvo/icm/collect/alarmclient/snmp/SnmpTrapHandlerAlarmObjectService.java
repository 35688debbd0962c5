/*
 * The steps for handling one matched trap; dealProcess drives the other four.
 */
package com.ericsson.nfvo.icm.collect.alarmclient.snmp;

public interface SnmpTrapHandlerAlarmObjectService
{
  public void dealProcess();
  public void checkAlarmStatus();
  public void paraAlarmTrap();
  public void alarmFormate();
  public void alarmReport();
}
