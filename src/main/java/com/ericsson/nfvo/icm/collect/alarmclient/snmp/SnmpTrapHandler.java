/*
 * First stage of trap dispatch. It finds the snmpTrapOID.0 varbind in parallel key and value lists
 * and normalizes its value to a leading-dot OID. If that value falls under
 * .1.3.6.1.4.1.193.110.2.10, it passes the lists, the position, the remote host and the task to a
 * new SnmpTrapHandlerAlarm.
 */
package com.ericsson.nfvo.icm.collect.alarmclient.snmp;

import com.ericsson.nfvo.icm.collect.vo.TaskVo;

import java.util.List;

import org.apache.log4j.Logger;

public class SnmpTrapHandler
{
  private final static Logger 	logger = Logger.getLogger(SnmpTrapHandler.class);
  private String remoteHost; 
  private SnmpTrapHandlerAlarm newSnmpTrapHandlerAlarm;
  private TaskVo newTaskVo;
  public void setRemoteHost(String remoteHost)
  {
    this.remoteHost = remoteHost;
  }
  public String getRemoteHost()
  {
    return this.remoteHost;
  }
  public void setTaskVo(TaskVo newTaskVo)
  {
    this.newTaskVo = newTaskVo;
  }
  public TaskVo getTaskVo()
  {
    return this.newTaskVo;
  }

  /**
   * listKey and listValue are parallel, with position i of each holding one varbind. If no key has
   * the snmpTrapOID.0 prefix, nothing happens.
   */
  public void doProcess(List<String> listKey,List<String> listValue)
  {
    for (int i = 0; i < listKey.size(); i++)
    {
      if (!listKey.get(i).startsWith(".1.3.6.1.6.3.1.1.4.1.0"))
      {        continue;
      }
      String snmpTrapOidValue = listValue.get(i);
      if(!snmpTrapOidValue.startsWith("."))
      {
        // Written back into the caller's list so later stages see the dotted form; for example,
        // 1.3.6.1.4.1.193.110.2.10.2.0.1 becomes .1.3.6.1.4.1.193.110.2.10.2.0.1.
        snmpTrapOidValue = "."+listValue.get(i);
        listValue.set(i, snmpTrapOidValue);
      }
      if (listValue.get(i).startsWith(".1.3.6.1.4.1.193.110.2.10"))
      {
        logger.info("matches success!!!");
        this.newSnmpTrapHandlerAlarm = new SnmpTrapHandlerAlarm();
        this.newSnmpTrapHandlerAlarm.setRemoteHost(this.remoteHost);
	this.newSnmpTrapHandlerAlarm.setTaskVo(this.newTaskVo);
        this.newSnmpTrapHandlerAlarm.doAlarmProcess(listKey, listValue,i);
      }
      else {
        logger.info("warning:no class can deal this oid-key :" + listKey.get(i));
        logger.info("warning:no class can deal this oid-value :" + listValue.get(i));
      }

      // Only the first snmpTrapOID.0 key is handled, whether or not its value matched.
      break;
    }
  }
}
