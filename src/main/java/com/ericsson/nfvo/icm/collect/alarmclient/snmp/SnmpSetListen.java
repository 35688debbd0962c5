package com.ericsson.nfvo.icm.collect.alarmclient.snmp;

import com.ericsson.nfvo.icm.collect.vo.TaskVo;

import org.apache.log4j.Logger;

public class SnmpSetListen extends Thread
{
  private final static Logger logger = Logger.getLogger(SnmpSetListen.class);
  /**
   * This is an overload, not Thread.run(), so it runs on whichever thread calls it, as main does.
   * Port 162 is the standard SNMP trap port.
   */
  public void run(TaskVo taskVo)
  {
    try
    {
      V2TrapReceiver v2 = new V2TrapReceiver("0.0.0.0", "162",taskVo);
      logger.info("***********************************************************************");
      logger.info("************             The SNMP Listen Build             ************");
      logger.info("***********************************************************************");
      v2.listen();
    }
    catch (Exception e)
    {
      // Failures, including those from the V2TrapReceiver constructor, are only printed.
      e.printStackTrace();
    }
  }
  public static void main(String[] args){
    TaskVo newTaskVo = new TaskVo();
    SnmpSetListen newSnmpListen = new SnmpSetListen();
    newSnmpListen.run(newTaskVo);
  }
}
