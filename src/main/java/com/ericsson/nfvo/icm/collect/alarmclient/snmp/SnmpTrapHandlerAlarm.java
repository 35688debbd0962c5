/*
 * Second dispatch stage. It accepts only traps whose trap OID at the given index lies under
 * .1.3.6.1.4.1.193.110.2.10.2. For those it builds a SnmpTrapHandlerAlarmObjectEricssonImpl, hands
 * it the host, both lists, the task and the index, then runs its dealProcess.
 */
package com.ericsson.nfvo.icm.collect.alarmclient.snmp;

import com.ericsson.nfvo.icm.collect.vo.TaskVo;

import java.util.List;

import org.apache.log4j.Logger;

public class SnmpTrapHandlerAlarm
{
  private final static Logger 	logger = Logger.getLogger(SnmpTrapHandlerAlarm.class);
  private String remoteHost; 
  private SnmpTrapHandlerAlarm newSnmpTrapHandlerAlarm;
  private SnmpTrapHandlerAlarmObjectEricssonImpl eriAlarmObject;
  private TaskVo newTaskVo;
  public void setRemoteHost(String remoteHost)
  {
    this.remoteHost = remoteHost;
  }
  public String getRemoteHost()
  {
    return this.remoteHost;
  }

  public void setTaskVo(TaskVo newTaskVo) {
    this.newTaskVo = newTaskVo;
  }
  public TaskVo getTaskVo() {
    return this.newTaskVo;
  }
  public void doAlarmProcess(List<String> alarmKey,List<String> alarmValue,int index)
  {
    // This prefix is one arc deeper than the one SnmpTrapHandler checks, so a trap OID such as
    // .1.3.6.1.4.1.193.110.2.10.1 passes the first stage but is only logged here.
    if(alarmValue.get(index).startsWith(".1.3.6.1.4.1.193.110.2.10.2")){
       logger.info("this snmp trap is ericsson!!!");
       this.eriAlarmObject = new SnmpTrapHandlerAlarmObjectEricssonImpl();
       this.eriAlarmObject.setRemoteHost(this.remoteHost);
       this.eriAlarmObject.setListAlarmKey(alarmKey);
       this.eriAlarmObject.setListAlarmValue(alarmValue);
       this.eriAlarmObject.setTaskVo(this.newTaskVo);
       this.eriAlarmObject.setAlarmTypeIndex(index);
       this.eriAlarmObject.dealProcess();
    }else{
       logger.info("this snmp trap is not ericsson!!!");
    }
  }
}
