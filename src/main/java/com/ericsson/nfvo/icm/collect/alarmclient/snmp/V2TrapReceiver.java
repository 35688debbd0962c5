/*
 * Wraps a SnmpUtil built for the address ip:port and forwards listen() to it.
 */
package com.ericsson.nfvo.icm.collect.alarmclient.snmp;

import com.ericsson.nfvo.icm.collect.util.SnmpUtil;
import com.ericsson.nfvo.icm.collect.vo.TaskVo;

public class V2TrapReceiver
{
  SnmpUtil _util = null;
  String _host = "";

  public V2TrapReceiver(String ip, String port)
    throws Exception
  {
    this._host = (ip + ":" + port);
    this._util = new SnmpUtil(this._host, "", true, 0);
  }
  /**
   * Does the same as the two-argument constructor, then hands the task to the SnmpUtil so it is
   * set before listen().
   */
  public V2TrapReceiver(String ip, String port,TaskVo taskVo) throws Exception{
    this._host = (ip + ":" + port);
    this._util = new SnmpUtil(this._host, "", true, 0);
    this._util.setTaskVo(taskVo);
  }
  public void listen()
  {
    this._util.listen();
  }
}
