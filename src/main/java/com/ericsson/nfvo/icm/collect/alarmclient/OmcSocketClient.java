/*
 * Runs one socket alarm-collection task on its own thread. The constructor builds a
 * SocketRealTimeAlarmClient from the task. run() hands off to runClient(), which logs the
 * connection settings, runs that client to the end and stores the outcome as the task's status in
 * the database. The same TaskVo feeds both the client and the status update.
 */
package com.ericsson.nfvo.icm.collect.alarmclient;

import com.ericsson.nfvo.icm.collect.alarmclient.socket.SocketRealTimeAlarmClient;
import com.ericsson.nfvo.icm.collect.vo.TaskVo;
import com.ericsson.nfvo.icm.util.DBUtility;

import org.apache.log4j.Logger;

public class OmcSocketClient extends Thread
{
  private static final Logger logger = Logger.getLogger(OmcSocketClient.class);
  private TaskVo taskVo;
  private void setTaskVo(TaskVo taskVo)
  {
    this.taskVo = taskVo;
  }
  public TaskVo getTaskVo()
  {
    return this.taskVo;
  }
  SocketRealTimeAlarmClient newSocketRealTimeAlarmClient;

  public OmcSocketClient(TaskVo taskVo)
  {
    setTaskVo(taskVo);
    this.newSocketRealTimeAlarmClient = new SocketRealTimeAlarmClient(taskVo);
  }
  public void run() {
    runClient();
  }

  public int runClient()
  {
    int taskStatus = 0;
    logger.info("OmcSocketClient runClient start");

    logger.info("OmcSocketClient OMC IP   :" + this.taskVo.collectionInfo.socket_ip);
    logger.info("OmcSocketClient OMC PORT :" + this.taskVo.collectionInfo.socket_port);
    logger.info("OmcSocketClient OMC USER :" + this.taskVo.collectionInfo.socket_user);
    logger.info("OmcSocketClient OMC PWD  :******");

    int ret = this.newSocketRealTimeAlarmClient.run();
    logger.info("OmcSocketClient runClient over , result is " + ret);
    // A result of -1 stores status 3, and any other result, for example 0, stores 2.
    if(ret == -1)
    {
      taskStatus = 3;
    }
    else
    {
      taskStatus = 2;
    }

    // Parameters are bound in order: the status first, then task_id.
    DBUtility.update("updateTaskStatus", new Integer[] {Integer.valueOf(taskStatus), Integer.valueOf(getTaskVo().task_id) });
    return ret;
  }
}
