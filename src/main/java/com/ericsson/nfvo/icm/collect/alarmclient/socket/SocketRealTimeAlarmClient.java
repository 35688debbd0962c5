package com.ericsson.nfvo.icm.collect.alarmclient.socket;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.collect.intercept.FastJson;
import com.ericsson.nfvo.icm.collect.intercept.InterceptConstant;
import com.ericsson.nfvo.icm.collect.util.FlowControlUtil;
import com.ericsson.nfvo.icm.collect.vo.CollectionInfo;
import com.ericsson.nfvo.icm.collect.vo.TaskVo;

import org.apache.log4j.Logger;

/**
 * This is the main program of the OMC Client
 */
public class SocketRealTimeAlarmClient
{
    private static final Logger logger = Logger.getLogger(SocketRealTimeAlarmClient.class);

    // task instance
    private TaskVo taskVo;
    
    // instance of FastJson
    private FastJson newFastJson;
    
    // this is for flow control
    private FlowControlUtil newFlowControlUtil;

    // instance of SocketClient
    private SocketClient newSocketClient;

    // client run or stop
    private boolean running = false;
    
    /**
     * Set after a heartbeat is sent and cleared by any non-empty received message or a new login.
     * While it is set, run sends no further heartbeat.
     */
    private boolean heartbeatrunning = false;

    // record last read message time
    private long lastReadTime = -1;

    /**
     * Last sequence accepted in order; -1 until the first alarm with alarmSeq arrives.
     */
    long lastAlarmReq = -1;

    long curAlarmReq = -1;

    /**
     * Bounds and remaining count of a pending sync; used only while syncRunning is true.
     */
    long syncAlarmReqMin = -1;

    long syncAlarmReqMax = -1;

    long syncAlarmNums = -1;

    boolean syncRunning = false;

    int sendReqId = 0;
    
    // used for flow control
    private boolean flowController = false;

    
    public void setTaskVo(TaskVo taskVo)
    {
        this.taskVo = taskVo;
    }

    public TaskVo getTaskVo()
    {
        return taskVo;
    }

    public SocketRealTimeAlarmClient(TaskVo taskVo)
    {
        this.setTaskVo(taskVo);
        newSocketClient = new SocketClient(taskVo);
        newFastJson = new FastJson("OMCALARM", "cm_synthe_omc_alarm", taskVo);
        newFlowControlUtil = new FlowControlUtil();
    }

    /**
     * Generate connection instance of client
     * 
     * @return If execute task successfully return true
     */
    private boolean initClientOMC()
    {
        return newSocketClient.buildSocketClient();
    }
    
    // next request id, restarting at 1 when negative or at Integer.MAX_VALUE
    public int getSendReqId()
    {
        // Wraps to 1 instead of overflowing: the first call returns 1, and the call after
        // Integer.MAX_VALUE returns 1 again.
        if ((this.sendReqId >= 0) && (this.sendReqId != Integer.MAX_VALUE))
        {
            ++this.sendReqId;
        }
        else
        {
            this.sendReqId = 1;
        }

        return this.sendReqId;
    }

    /**
     * Login alarm server
     * 
     * @return If execute task successfully return true, otherwise return false
     */
    private boolean loginOMC()
    {
        boolean loginResult = false;
        int retryctns = 0;
        
        // Up to five login attempts (0 to 4) with no wait between them. After the last failure an
        // open socket is closed.
        while(retryctns<=4)
        {
            loginResult = newSocketClient.login();
            if(loginResult)
            {
                return loginResult;
            }
        
            retryctns++;
        }

        if (newSocketClient.getSocketStatus())
        {
            newSocketClient.closeSocket();
        }
        
        return loginResult;
    }

    /**
     * This method send message to OMC
     * 
     * @param msgType
     *            : message type to be send
     * @param msgBody
     *            : content of message
     * @return If execute task successfully return true, otherwise return false
     */
    private boolean sendMsgToOMC(short msgType, String msgBody)
    {
        return newSocketClient.sendMsg(msgType, msgBody);
    }

    /**
     * This method receive message from OMC
     * 
     * @return received message, empty if nothing was received
     */
    private String recvMsgFromOMC()
    {
        String msg = newSocketClient.recvMsg();
        if(!msg.isEmpty())
        {
            // Any non-empty message, even one that is not JSON, counts as a sign of life for the
            // heartbeat and idle timers.
            this.heartbeatrunning = false;
            // update lastReadTime
            this.lastReadTime = System.currentTimeMillis();
            
            if (!(isJson(msg)))
            {
                logger.info("the message is not a standard json style!!!");
            }
            else
            {
                {
                    // start check flow control
                    // reset the switch
                    this.flowController = false;
                    // flowController is reset above for every JSON message, so it reflects only
                    // the current one. It is set only when flow control is active and the
                    // message's origSeverity equals the configured value.
                    if (this.newFlowControlUtil.getFlowControl())
                    {
                        logger.info("warning and attendtion , in " + newFlowControlUtil.getFlowContrlMsgLimitTimes()
                                + " ms , recv msg nums : " + this.newFlowControlUtil.getLinkedListTotal() + " !!!");
                        System.out.println("warning and attendtion , in " + newFlowControlUtil.getFlowContrlMsgLimitTimes()
                                + " ms , recv msg nums : " + this.newFlowControlUtil.getLinkedListTotal() + " !!!");
                        if (this.checkOrgSecurity(msg))
                        {
                            this.flowController = true;
                        }
                    }
                }
            }
        }

        return msg;

    }
    
    // send a heartbeat request; marks the heartbeat as pending on success
    public boolean sendHeartBeatMsgToOMC()
    {
        // The call only advances sendReqId; the message reads the field directly.
        this.getSendReqId();
        String heartBeatMessage = "reqHeartBeat;reqId=" + Integer.toString(this.sendReqId);
        
        logger.info("Send heartbeat to OMC start");
        if (!(sendMsgToOMC(SocketConstant.REQHEARTBEAT, heartBeatMessage)))
        {
            logger.info("Send heartbeat to OMC fail");
            return false;
        }
        else
        {
            this.heartbeatrunning = true;
            logger.info("Send heartbeat to OMC success");
        }
        
        
        return true;
    }

    /**
     * This message send sync message to OMC
     * 
     * @param syncAlarmReqMin
     *            : the min number of sync alarm
     */
    public void sendSyncMsgToOMC(String syncAlarmReqMin)
    {
        this.getSendReqId();

        String syncMsg = "reqSyncAlarmMsg;reqId=" + Integer.toString(this.sendReqId);
        syncMsg = syncMsg + ";alarmSeq=";
        syncMsg = syncMsg + syncAlarmReqMin;

        logger.info("send sync to OMC start");

        if (!(sendMsgToOMC(SocketConstant.REQSYNCALARMMSG, syncMsg)))
        {
            logger.info("send sync message to OMC fail !!!");
        }
        else
        {
            logger.info("send sync message to OMC success !!!");
        }
    }

    /**
     * log out socket client
     */
    private void logoutOMC()
    {
        newSocketClient.logout();
        // 若关闭失败不再作处理
        System.out.println("logout OMC success !!!");
        logger.info("logout OMC success !!!");
    }

    /**
     * check received message is or not json string
     * 
     * @param content
     *            : received message
     * @return If execute task successfully return true, otherwise return false
     */
    public boolean isJson(String content)
    {
        try
        {
            JSONObject.parseObject(content);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * check received message is or not legal alarm message
     * 
     * @param sMsg
     *            : received message
     * @return If execute task successfully return true, otherwise return false
     */
    private boolean checkAlarmReq(String sMsg)
    {
        // Returns false only when a gap of 2 to 999 is found and a sync request is sent. Every
        // other path returns true, including an unparsable sequence. A message without alarmSeq
        // counts as in order and changes no state.
        try
        {
            JSONObject alarmDetails = JSONObject.parseObject(sMsg);
            if (!(alarmDetails.containsKey("alarmSeq")))

            {
                return true;
            }

            logger.info("alarmSeq : " + alarmDetails.getString("alarmSeq"));

            //change alarmSeq to long
            curAlarmReq = Long.parseLong(alarmDetails.getString("alarmSeq"));
            
            if(syncRunning)
            {
                // The sync ends once the last missing sequence arrives or the counter has reached
                // 0. This check runs before the decrement, so the alarm that brings the counter to
                // 0 does not end it. Only sequences below syncAlarmReqMax decrement the counter.
                if((syncAlarmReqMax == curAlarmReq) || (syncAlarmNums == 0))
                {
                    syncRunning = false;
                }
                
                if (syncAlarmReqMax > curAlarmReq)
                {
                    --syncAlarmNums;
                }
                
            }

            System.out.println("curAlarmReq:" + curAlarmReq + ",lastAlarmReq:" + lastAlarmReq);
            logger.info("curAlarmReq:" + curAlarmReq + ",lastAlarmReq:" + lastAlarmReq);

            // check cur alarmseq curAlarmReq or not smaller than last alarm req
            if (curAlarmReq < lastAlarmReq)
            {
                // An older sequence, such as a replayed missing alarm, is accepted without moving
                // lastAlarmReq back.
                return true;
            }

            // check cur alarmseq or not continuous
            if (curAlarmReq - lastAlarmReq == 1 || lastAlarmReq == -1)
            {
                // A lastAlarmReq of -1 means no alarm has been seen yet, so the first sequence is
                // taken as it is.
                lastAlarmReq = curAlarmReq;
                
                return true;
            }
            else if (curAlarmReq - lastAlarmReq >= SocketConstant.ALARMREQSTEPSLIMIT && lastAlarmReq > -1)
            {

                // gap too large, missing alarms are synchronized by file
                System.out.println("告警消息序号大于1000，需要进行文件方式同步告警");    
                logger.info("告警消息序号大于1000，需要进行文件方式同步告警");
                      
                // File sync starts right after the last in-order alarm, and lastAlarmReq jumps
                // ahead so later alarms are checked against the new one. Example: last 100 and
                // current 1200 give a file sync from 101.
                syncAlarmReqMin = lastAlarmReq + 1;
                lastAlarmReq = curAlarmReq;
                
                SocketSyncAlarmFileClient thr = new SocketSyncAlarmFileClient(this.getTaskVo());
                thr.setSyncAlarmReqMin(Long.toString(this.syncAlarmReqMin));
                
                Thread thread = new Thread(thr);
                thread.start();
                
                return true;
            }
            else if (curAlarmReq - lastAlarmReq > 1 && curAlarmReq - lastAlarmReq < SocketConstant.ALARMREQSTEPSLIMIT && lastAlarmReq > -1)
            {
                // do not continuous , alarmseq jump
                System.out.println("当前的告警消息序号为" + curAlarmReq + ",上一次的告警消息序号为" + lastAlarmReq);
                System.out.println("需要进行告警同步的数量为" + (curAlarmReq - lastAlarmReq - 1));
                
                logger.info("当前的告警消息序号为" + curAlarmReq + ",上一次的告警消息序号为" + lastAlarmReq);
                logger.info("需要进行告警同步的数量为" + (curAlarmReq - lastAlarmReq - 1));
                
                // Example: last 10 and current 15 give min 11, max 14 and syncAlarmNums 5.
                // lastAlarmReq moves to 15, so later alarms continue from there while the missing
                // ones arrive as older sequences.
                this.syncAlarmReqMin = lastAlarmReq + 1;
                this.syncAlarmReqMax = curAlarmReq - 1;
                this.syncAlarmNums = curAlarmReq - lastAlarmReq;
                this.syncRunning = true;
                this.lastAlarmReq = curAlarmReq;
                this.sendSyncMsgToOMC(String.valueOf(syncAlarmReqMin));
                
                return false;
            }
            else
            {
                // Only a repeated sequence (difference 0) reaches here, since every lower,
                // adjacent or larger value is handled above.
                System.out.println("unkonw : lastAlarmReq and curAlarmReq !!!");
                logger.info("unkonw : lastAlarmReq and curAlarmReq !!!");
                lastAlarmReq = curAlarmReq;
                return true;
            }
        }
        catch (JSONException e)
        {
            logger.error("checkAlarmReq error : " + e);
            e.printStackTrace();
            return true;
        }
        catch (Exception ep)
        {
            logger.error("checkAlarmReq error : " + ep);
            ep.printStackTrace();
            return true;
        }

    }

    private boolean checkOrgSecurity(String sMsg)
    {
        boolean checkResult = false;
        int orgSecurity = -1;
        try
        {
            JSONObject alarmDetails = JSONObject.parseObject(sMsg);
            // obtain originseverity
            orgSecurity = alarmDetails.getInteger("origSeverity");

            if (orgSecurity == this.newFlowControlUtil.getFlowContrlOrgSecurity())
            {
                checkResult = true;
            }
        }
        catch (JSONException e)
        {
            logger.error("checkOrgSecurity error : " + e);
            e.printStackTrace();
        }
        catch (Exception ep)
        {
            logger.error("checkOrgSecurity error : " + ep);
            ep.printStackTrace();
        }

        return checkResult;
    }

    /**
     * create socket client and login YOMC server
     * 
     * @return If execute task successfully return true, otherwise return false
     */
    private boolean buildClientForOMC()
    {
        // running takes the final value of ret, so a failed build also ends the receive loop in
        // run.
        boolean ret = false;
        int retrytimes = 0;
        // At most three rounds, with a 60 s wait between them and none after the last. A full
        // failure takes about 120 s of sleep plus the attempts.
        while (retrytimes < SocketConstant.SOCKETCLIENTRETRYTIMES)
        {
            logger.info("OMC socket client init " + (retrytimes + 1));
            // init socket client
            if (!(this.initClientOMC()))
            {
                logger.info("OMC socket client init fail !!!");
                ret = false;
            }
            else
            {
                logger.info("OMC socket client init success !!!");
                ret = true;
            }

            // login OMC
            if (ret)
            {
                if (!(this.loginOMC()))
                {
                    logger.info("OMC login fail !!!");
                    ret = false;
                }
                else
                {
                    logger.info("OMC login success !!!");
                    ret = true;
                    // Restarts the idle timer so run does not send a heartbeat or reconnect right
                    // after a new login, and clears a heartbeat left pending on the old session.
                    lastReadTime = System.currentTimeMillis();
                    heartbeatrunning = false;
                    break;
                }
            }

            // have try times >= 3 , will not trying and exit current func
            ++retrytimes;
            if(retrytimes >= SocketConstant.SOCKETCLIENTRETRYTIMES)
            {
                break;
            }
            
            // log info
            logger.info("Sockect Client will rebuild connection with OMC after 60s");
            System.out.println("Sockect Client will rebuild connection with OMC after 60s");

            // waiting 60 s to try connection with yomc
            try
            {
                Thread.sleep(SocketConstant.REBUILDTIMES);
            }
            catch (Exception e)
            {
                logger.error("buildClientForOMC error : " + e);
                System.out.println("buildClientForOMC error : sleep fail");
                logger.info("buildClientForOMC error : sleep fail");
            }
        }
        
        // set flag for tasks running
        this.running = ret;

        return ret;
    }

    /**
     * main entry for OMC Client. Execution sequence is : 1. Create Client 2. Log in server 3. Check message for message
     * completeness 4. Check the message sequence and, if alarms are missing, request synchronization from the server
     * 5. Parse message and write it to ES
     * 
     * @return 0 on normal exit, -1 on error
     */

    public int run()
    {
        int iRet = 0;
        
        if(!(this.buildClientForOMC()))
        {
            System.out.println("buildClientForOMC error !!!");
            iRet = -1;
            return iRet;
        }

        lastReadTime = System.currentTimeMillis();
        logger.info("receiving message start !!!");
        
        while(this.running)
        {
            try
            {
                /* 
                 * if no message was read for 60s , send heart beat msg to yomc , while send heart beat msg fail, then rebuild client for omc
                 * message of heart beat will be recv up in func recvMsgFromOMC, heartbeatrunning will be disabled there
                 * if now - lastReadTime < 60 , continue to recv socket message 
                */
                if ((System.currentTimeMillis() - lastReadTime >= SocketConstant.KEEPALIVEDELAY) && (!this.heartbeatrunning))
                {
                    // A heartbeat is sent after 60 s without data, unless one is already pending.
                    // Sending resets lastReadTime, so with no reply the 180 s idle check below
                    // triggers a reconnect. Example: data last read at t=0, heartbeat at t=60,
                    // reconnect at t=240.
                    if(this.sendHeartBeatMsgToOMC()) //send heart beat 
                    {
                        lastReadTime = System.currentTimeMillis();
                        continue;
                    }
                    else
                    {
                        // log info
                        logger.info("Sockect Client will rebuild connection with OMC after 60s");
                        System.out.println("Sockect Client will rebuild connection with OMC after 60s");

                        // waiting 60 s to try connection with yomc
                        try
                        {
                            // If the sleep is interrupted, the rebuild is skipped. lastReadTime is
                            // unchanged, so the next pass sends another heartbeat.
                            Thread.sleep(SocketConstant.REBUILDTIMES);
                        }
                        catch (Exception e)
                        {
                            logger.error("run error : " + e);
                            System.out.println("sleep fail");
                            logger.info("sleep fail");
                            continue;
                        }
                        
                        if(!(this.buildClientForOMC()))
                        {
                            iRet = -1;
                            break;
                        }
                        else
                        {
                            continue;
                        }
                    }
                }
                else
                {
                    // recv message from YOMC
                    String recvMsg = this.recvMsgFromOMC();
                    // run here if there has message to be processed
                    if (!(recvMsg.isEmpty()))
                    {
                        System.out.println("run recvMsg :" + recvMsg);
                        // recvMsgFromOMC has already logged non-JSON messages; they are dropped
                        // here without parsing.
                        if (!(this.isJson(recvMsg)))
                        {
                            // check recv message is or not a complete json string
                            continue;
                        }
                        else if (-1 != recvMsg.indexOf("alarmSeq"))
                        {
                            // check the alarm sequence, requests sync when alarms are missing
                            this.checkAlarmReq(recvMsg);
                        }
                        
                        // The result of checkAlarmReq is not used, so the alarm is parsed and
                        // stored even when a sync request was just sent. The indexOf check above
                        // matches the text anywhere, and checkAlarmReq itself ignores messages
                        // without the key.
                        int iret = -1;
                        
                        if (this.flowController)
                        {
                            iret = this.newFastJson.parseAlarm(recvMsg,InterceptConstant.INTINSERTTOES);
                        }
                        else                        
                        {
                            iret = this.newFastJson.parseAlarm(recvMsg,InterceptConstant.INTALLOPERATE);
                        }
                        
                        // Only result 2 is logged; other values from parseAlarm are not examined.
                        if(iret == 2)
                        {
                            logger.info("the message write to es fail!!!");
                        }
                        continue;
                    }
                    
                    else
                    {
                        // socket client have not get message , check run time
                        
                        // keep waiting while the last read is less than 180s ago and the connection is up
                        if (System.currentTimeMillis() - lastReadTime < SocketConstant.RECVMSGOUTTIMES && newSocketClient.getSocketStatus())
                        {
                            // Reading goes on until 180 s pass without data or the connection is
                            // lost; then the session is logged out and rebuilt.
                            continue;
                        }
                    }
                    
                    // waiting too long time , not recv socket message in t seconds, or connection lost
                    // disconnect and rebuild connection with YOMC
                    this.logoutOMC();
                    // A failed rebuild also sets running to false, so the loop would end even
                    // without the break.
                    if(!(this.buildClientForOMC()))
                    {
                        iRet = -1;
                        break;
                    }
                    else
                    {
                        continue;
                    }
                }
            }
            
            catch (Exception e)
            {
                // An exception while handling one message is logged, and the loop goes on with the
                // next read.
                e.printStackTrace();
                logger.info("run : Attention, receiving and processing message exception !!!");
                logger.error(e);
                continue;
            }
        }

        // close and disconnect connection with YOMC when running error or receive message over
        if (this.running)
        {
            this.logoutOMC();
        }

        // check error
        if (iRet == -1)
        {
            logger.info("OMC Client occur error !!!");
        }
        else
        {
            logger.info("OMC Client execute the task and exit normally !!!");
        }
        logger.info("OMC Client over !!!");
        
        return iRet;
    }

    public static void main(String[] args)
    {
        String socketip = "172.20.10.5";
        String socketport = "65432";
        String socketuser = "demo_user";
        String socketkey = "<password>";
        
        TaskVo taskVo = new TaskVo();
        CollectionInfo newCol = new CollectionInfo();
        taskVo.setCollectionInfo(newCol);
        
        taskVo.collectionInfo.setSocket_ip(socketip);
        taskVo.collectionInfo.setSocket_port(socketport);
        taskVo.collectionInfo.setSocket_user(socketuser);
        taskVo.collectionInfo.setSocket_pwd(socketkey);
        
        SocketRealTimeAlarmClient newSocketRealTimeAlarmClient = new SocketRealTimeAlarmClient(taskVo);
        newSocketRealTimeAlarmClient.run();
    }
}
