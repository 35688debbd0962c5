/*
 * Fetches one alarm synchronization file from an OMC over a socket session and hands each line of
 * it to a FastJson parser. runClient connects and logs in with retries. It then sends one sync
 * request, keyed either by alarm sequence or by a time window, and loops sending heartbeats,
 * rebuilding the session when needed and reading replies until one names a file. That file name is
 * checked against the local alarmsync folder, fetched by FTP into it, read line by line and
 * parsed. The connection, request parameters, request counter and found file name all live in
 * instance fields shared by these steps, so the request setters must be called before run() or
 * runClient starts.
 */
package com.ericsson.nfvo.icm.collect.alarmclient.socket;

import com.ericsson.nfvo.icm.collect.intercept.FastJson;
import com.ericsson.nfvo.icm.collect.intercept.InterceptConstant;
import com.ericsson.nfvo.icm.collect.util.FtpUtils;
import com.ericsson.nfvo.icm.collect.vo.CollectionInfo;
import com.ericsson.nfvo.icm.collect.vo.TaskVo;
import com.ericsson.nfvo.icm.util.EnvironsUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SocketSyncAlarmFileClient extends Thread
{
    private final static Logger logger = Logger.getLogger(SocketSyncAlarmFileClient.class);
    /**
     * Owns the socket session; it is created once here and never replaced, so every rebuild calls
     * buildSocketClient and login again on this same object.
     */
    private SocketClient newSocketClient;
    private TaskVo taskVo;
    /**
     * Built with fixed source names and the task; each line of the downloaded file is passed to
     * it.
     */
    private FastJson newFastJson;
    
    /**
     * Loop flag for runClient, written only by buildClientForOMC: true after a connect and login
     * succeed, false after every round fails. It also decides whether runClient logs out at the
     * end.
     */
    private boolean running = false;
    private String syncAlarmReqMin; //请求中的alarmSeq参数
    private int syncTimeFlag = 0; //同步告警方式：1按起止时间同步告警；其他按alarmSeq同步告警
    private String syncAlarmStartTime; //同步告警起始时间
    private String syncAlarmEndTime; //同步告警终止时间
    /**
     * Counter behind reqId; it starts at 0, so the first message sent carries reqId=1.
     */
    private int sendReqId = 0;
    /**
     * Set at loop start and after each heartbeat that is sent successfully; received replies do
     * not update it, so heartbeats keep going out each KEEPALIVEDELAY while the loop waits.
     */
    private long lastReadTime = -1L;
    /**
     * Remote path taken from the reply's filename field; dealDownLoadAndSend splits it on commas,
     * so it may hold several paths.
     */
    private String strAlarmFilePathAndName = "";

    /**
     * Replaced with a new instance on every FTP download.
     */
    private FtpUtils ftpUtils;
    
    public SocketSyncAlarmFileClient(TaskVo taskVo)
    {// 初始化taskVo、newSocketClient、newFastJson
        // The task is stored first because both the socket client and the parser are built from
        // it.
        this.setTaskVo(taskVo);
        newSocketClient = new SocketClient(this.getTaskVo());
        newFastJson = new FastJson("OMCALARM", "cm_synthe_omc_alarm", taskVo);
    }
    
    private boolean initClientOMC()
    {
        //建立连接
        return newSocketClient.buildSocketClient();
    }
    
    public void setStrAlarmFilePathAndName(String strAlarmFilePathAndName)
    {
        this.strAlarmFilePathAndName = strAlarmFilePathAndName;
    }    
    
    public String getStrAlarmFilePathAndName()
    {
        return strAlarmFilePathAndName;
    }
    
    public void setSyncAlarmReqMin(String syncAlarmReqMin)
    {
        this.syncAlarmReqMin = syncAlarmReqMin;
    }
    
    public String getSyncAlarmReqMin()
    {
        return syncAlarmReqMin;
    }
    
    public void setTaskVo(TaskVo taskVo)
    {
        this.taskVo = taskVo;
    }    
    
    public TaskVo getTaskVo()
    {
        return taskVo;
    }
    
    public void setSyncTimeFlag(int syncTimeFlag)
    {
        this.syncTimeFlag = syncTimeFlag;
    }    
    
    public int getSyncTimeFlag()
    {
        return syncTimeFlag;
    }
    
    public void setSyncAlarmStartTime(String syncAlarmStartTime)
    {
        this.syncAlarmStartTime = syncAlarmStartTime;
    }    
    
    public String getSyncAlarmStartTime()
    {
        return syncAlarmStartTime;
    }
    
    public void setSyncAlarmEndTime(String syncAlarmEndTime)
    {
        this.syncAlarmEndTime = syncAlarmEndTime;
    }    
    
    public String getSyncAlarmEndTime()
    {
        return syncAlarmEndTime;
    }    
    
    /**
     * Advances the counter and returns the new value; message builders call it and then read the
     * field. Instead of overflowing it wraps: at Integer.MAX_VALUE the next call gives 1, not a
     * negative value.
     */
    public int getSendReqId()
    {
        if ( (sendReqId < 0) || (sendReqId == Integer.MAX_VALUE) )
        {
            sendReqId = 1;
        }
        else
        {
            sendReqId += 1;
        }
        return sendReqId;
    }
    
    /**
     * Tries login up to five times: the post-increment test passes for counts 0 through 3, giving
     * four repeats after the first try. A success returns at once; after the last failure an open
     * socket is closed before false is returned.
     */
    private boolean loginOMC()
    {
        boolean loginResult = false;
        int retryctns = 0;
        // 登录
        do
        {
            loginResult = newSocketClient.login();
            if (loginResult)
            {
                return loginResult;
            }
        }
        while ((retryctns++) <= 3);
        
        if (newSocketClient.getSocketStatus())
        {
            newSocketClient.closeSocket();
        }
        
        return loginResult;
    }
    
    private boolean sendMsgToOMC(short msgType, String msgBody)
    {
        return newSocketClient.sendMsg(msgType, msgBody);
    }
    
    private String recvMsgFromOMC()
    {
        return newSocketClient.recvMsg();
    }
    
    public boolean sendHeartBeatMsgToOMC()
    {
        // The returned id is ignored; the field it just advanced is what goes into the message.
        getSendReqId();
        String heartBeatMessage = "reqHeartBeat;reqId=" + Integer.toString(sendReqId);
        logger.info("Send heartbeat to OMC start");
        if (!sendMsgToOMC(SocketConstant.REQHEARTBEAT, heartBeatMessage))
        {
            logger.info("Send heartbeat to OMC fail");
            return false;
        }
        logger.info("Send heartbeat to OMC success");
        return true;
    }
    
    /**
     * Sync requests use message type REQSYNCALARMFILE (5). A failed send is only logged: runClient
     * still waits for a reply, sending heartbeats until one arrives.
     */
    public void sendSyncAlarmFileMsgToOMC()
    {
        String  syncMsg = "";
        getSendReqId();
        // 参数: reqId:整数值，用于唯一标识一次告警请求响应交互
        syncMsg = "reqSyncAlarmFile;reqId=" + Integer.toString(sendReqId) + ";alarmSeq=" + getSyncAlarmReqMin() + ";syncSource=1";
        // Time-window mode replaces the alarmSeq message built above and switches syncSource from
        // 1 to 0; with reqId 4 it reads
        // reqSyncAlarmFile;reqId=4;startTime=<start>;endTime=<end>;syncSource=0.
        if(syncTimeFlag == 1)
        {
            syncMsg = "reqSyncAlarmFile;reqId=" + Integer.toString(sendReqId) + ";startTime=" + syncAlarmStartTime + ";endTime=" + syncAlarmEndTime + ";syncSource=0";
        }
        logger.info("send sync alarm file to OMC start");
        if (!sendMsgToOMC(SocketConstant.REQSYNCALARMFILE, syncMsg))
        {
            logger.info("send sync alarm file message to OMC fail !!!");
        }
        else
        {
            logger.info("send sync alarm file message to OMC success !!!");
        }
    }
    
    private void logoutOMC()
    {
    	newSocketClient.logout();
        System.out.println("logout OMC success !!!");
        logger.info("logout OMC success !!!");
    }
    
    //建链操作
    private boolean buildClientForOMC()
    {
        boolean ret = false;
        int retrytimes = 0;
        while (retrytimes < SocketConstant.SOCKETCLIENTRETRYTIMES)
        {
            logger.info("OMC socket client init " + (retrytimes+1));
            if(initClientOMC())
            {
                logger.info("OMC socket client init success !!!");
                ret = true;
            }
            else
            {
                logger.info("OMC socket client init fail !!!");
                ret = false;
            }

            if(ret)
            {
                //登录OMC
                if(loginOMC())
                {
                    logger.info("OMC login success !!!");
                    ret = true;
                    break;
                }
                else
                {
                    logger.info("OMC login fail !!!");
                    ret = false;
                }
            }
            
            // A failed round, including the last one, is followed by a wait of REBUILDTIMES.
            retrytimes++;
            if(retrytimes > SocketConstant.SOCKETCLIENTRETRYTIMES)
            {
                break;
            }
            else
            {
                //sleep 60s
                logger.info("Sockect Client will rebuild connection with OMC after 60s");          
                System.out.println("Sockect Client will rebuild connection with OMC after 60s");          
                try
                {
                    Thread.sleep(SocketConstant.REBUILDTIMES);
                }
                catch (Exception e)
                {
                    // An interrupted or failed sleep is only logged; the next round starts at
                    // once.
                    logger.error("buildClientForOMC error : " + e);
                    System.out.println("buildClientForOMC error : sleep fail");
                    logger.info("buildClientForOMC error : sleep fail");
                }
            }
        }
        running = ret;
        return ret;
        
    }
    
    /**
     * The sync request is sent before the loop and again on each rebuilt connection. The loop ends
     * on the first reply that carries a filename, or with -1 when a rebuild fails after a heartbeat
     * fails or the connection is lost. It returns 0 even if the download or parsing of that file
     * fails.
     */
    public int runClient()
    {
        //0:程序正常结束(包括同步告警完成)  -1:程序异常结束(socket建链失败)
        int iRet = 0;

        if(!buildClientForOMC())
        {
            System.out.println("buildClientForOMC error !!!");
            iRet = -1;
            return iRet;
        }
        else
        {
            System.out.println("buildClientForOMC success !!!");
        }
               
        //开始循环读取消息
        lastReadTime = System.currentTimeMillis();
        logger.info("receiving message start !!!");
        
        // One request per session; the loop never resends it while the session stays up.
        sendSyncAlarmFileMsgToOMC();
        while (running)
        {
            try
            {
                //Send Hearbeat to OMC; a lost connection is rebuilt without one
                if (System.currentTimeMillis() - lastReadTime > SocketConstant.KEEPALIVEDELAY || !newSocketClient.getSocketStatus())
                {
                    // The socket status is tested first, so a dead socket goes straight to the
                    // rebuild path without trying a heartbeat; a heartbeat that fails to send also
                    // leads to a rebuild.
                    if(newSocketClient.getSocketStatus() && sendHeartBeatMsgToOMC())
                    {
                        lastReadTime = System.currentTimeMillis();
                    }
                    else
                    {
                        //sleep 60s
                        logger.info("Sockect Client will rebuild connection with OMC after 60s");          
                        try
                        {
                            // Waits REBUILDTIMES, then reconnects and logs in; a failed rebuild
                            // leaves running false and ends the loop with -1.
                            Thread.sleep(SocketConstant.REBUILDTIMES);
                            //重新建立连接
                            if(!buildClientForOMC())
                            {
                                iRet = -1;
                                break;
                            }
                            // the new session has not seen the request yet
                            sendSyncAlarmFileMsgToOMC();
		        } 
			catch (Exception e)
			{
			    // If the sleep throws, both the rebuild and the resend are skipped, and the next
			    // pass checks the socket again.
			    logger.error("run error : " + e);
			    System.out.println("sleep fail");
			    logger.info("sleep fail");
			}
                    }
                }
                else
                {
                    // Reached only while the socket is up and the keepalive interval has not
                    // passed. A reply without a filename field is dropped and the loop goes on.
                    String recvMsg = recvMsgFromOMC();
                    if (!recvMsg.isEmpty())
                    {
                        //如果获取到告警文件路径和文件名才去获取告警文件
                        if(getAlarmFilePath(recvMsg))
                        {
                            logger.info("get alarm file path success");
                            System.out.println("get alarm file path success");
                            //从OMC侧获取告警同步文件
                            dealDownLoadAndSend(recvMsg);
                            iRet = 0;
                            // One named file ends the session; no further replies are read.
                            break;
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Any other error in a pass is logged and the loop continues, still governed by
                // running.
                e.printStackTrace();
                logger.info("run : Attention, receiving and processing message exception !!!");
                logger.error(e);
            }
        }

        // running is still true after a file reply, so that path logs out; after a failed rebuild
        // it is false and logout is skipped.
        if(running)
        {
            logoutOMC();
        }
        
        if(iRet == -1)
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
    
    /**
     * Takes the first ;-separated field that contains "filename" anywhere, removes every
     * "filename=" from it and trims. For example "reqId=7;filename=/opt/alarm/a.txt " yields
     * "/opt/alarm/a.txt", which is stored as the remote path for dealDownLoadAndSend. When no
     * field matches it returns false and leaves the stored path unchanged.
     */
    private boolean getAlarmFilePath(String retMsg)
    {//从返回的信息中获取alarm file路径，目前默认只有1个告警文件
        String alarmFilePath = "";
        boolean retFlag = false;//返回信息是否包含文件路径
        String[] element = retMsg.split(";");
        for(int i = 0; i < element.length; i ++)
        {
        	//filename=/opt/alarm/****.txt
            if(-1 != element[i].indexOf("filename"))
            {
                alarmFilePath = element[i].replace("filename=", "").trim();
                setStrAlarmFilePathAndName(alarmFilePath);
                retFlag = true;
                logger.info("filename = [" + alarmFilePath + "]");
                System.out.println("filename = [" + alarmFilePath + "]");
                break;//因默认只有1个文件，所以break，如果多个则不能break
            }
        }
        return retFlag;
    }
    
    /**
     * Thread entry point; the return code of runClient is discarded, so a thread started this way
     * reports its outcome only through the log.
     */
    public void run()
    {
    	runClient();   	
    }

    /**
     * Makes two passes over the comma-separated remote paths: first all downloads into the local
     * alarmsync folder, then all parsing. An exception in the first pass stops the remaining
     * downloads, but the parsing pass still runs and does not check whether each download
     * succeeded.
     */
    private void dealDownLoadAndSend(String sMsg)
    {//根据路径、配置信息等，下载文件，处理后发送到后置通道
    	String tempFilePath = "";
    	String tempFileName = "";
        String[] tempRemoteFilePathAndName =  getStrAlarmFilePathAndName().split(",");//默认告警同步文件只有一个
        logger.info("RemoteFilePathName.length = " + tempRemoteFilePathAndName.length);
        //下载同步文件
        try
        {
            for(int i = 0; i < tempRemoteFilePathAndName.length; i ++)
            {
            	// Each entry is split at its last slash, so "/opt/alarm/a.txt" gives directory
            	// "/opt/alarm/" and name "a.txt".
            	tempFilePath = getFilePathFromFilePath(tempRemoteFilePathAndName[i]);
            	tempFileName = getFileNameFromFilePath(tempRemoteFilePathAndName[i]);
                // A name that would resolve outside the alarmsync folder, such as "../a.txt", is
                // skipped before any download.
                if(!isFileInFolder(EnvironsUtil.DIR_APP_CONF_DEV_DATA + "alarmsync", tempFileName))
                {
                    logger.info("invalid alarm file name : [" + tempFileName + "]");
                    continue;
                }
                // A failed download is retried once after FTPREBUILDTIMES; a second failure is
                // only logged and the loop moves on.
                if(!downLoadFtpFile(tempFilePath, tempFileName, EnvironsUtil.DIR_APP_CONF_DEV_DATA + "alarmsync"))
                {
                    System.out.println("从OMC侧获取告警同步文件失败！！！");
                    logger.info("从OMC侧获取告警同步文件失败！！！");
                    logger.info("DownLoadFtpFile will rebuild after 60000s");
		    // An interrupt here lands in the catch below and ends the download pass.
		    Thread.sleep(SocketConstant.FTPREBUILDTIMES);
		    if(!downLoadFtpFile(tempFilePath, tempFileName, EnvironsUtil.DIR_APP_CONF_DEV_DATA + "alarmsync"))
                    {
                        logger.info("再从OMC侧获取告警同步文件失败，不再重试！！！");
                    }
                }
                else
                {
                    logger.info("downloadFile " + tempRemoteFilePathAndName[i] + " success!!!");
                }
            }
        }
        catch (Exception e)
        {
            logger.error("dealDownLoadAndSend down load file : " + e);
        }

        try
        {
            for(int i = 0; i < tempRemoteFilePathAndName.length; i ++)
            {
                tempFilePath = getFilePathFromFilePath(tempRemoteFilePathAndName[i]);
            	tempFileName = getFileNameFromFilePath(tempRemoteFilePathAndName[i]);
                if(!isFileInFolder(EnvironsUtil.DIR_APP_CONF_DEV_DATA + "alarmsync", tempFileName))
                {
                    continue;
                }
                // Every line becomes one alarm, blank lines included; a missing file gives an
                // empty list and only the zero-count log.
                List<String> fileAlarmList = readAlarmListFromFile(EnvironsUtil.DIR_APP_CONF_DEV_DATA + "alarmsync", tempFileName);
                if(fileAlarmList.size() > 0)
                {
                    for(int j = 0; j < fileAlarmList.size(); j ++)
                    {
                        // Each line is parsed with INTALLOPERATE; an exception from the parser
                        // stops the rest of this file and of any later files.
                        newFastJson.parseAlarm(fileAlarmList.get(j),InterceptConstant.INTALLOPERATE);
                    }
                }
                else
                {
                    logger.info(tempFileName + "告警数量为0！！！");
                }
            }
        }
        catch (Exception e)
        {
            logger.error("dealDownLoadAndSend read send file : " + e);
        }
    }
    
    //下载文件
    private boolean downLoadFtpFile(String remoteFilePath, String remoteFileName, String localPath)
    {
        // Returns false without connecting when any FTP setting is null. For FTP it builds a new
        // FtpUtils from the task's settings and returns its download result.
        boolean ftpResult = false;
        String ftptype = "";

        //检查FTP参数是否正确
        if(!checkFtpParam())
        {
            logger.info("Some requested properties are not available, please check it!!!");
            return ftpResult;
        }
        
        // checkFtpParam must run first, because it sets ftp_type to "FTP" when it is null.
        ftptype = taskVo.collectionInfo.ftp_type;
        if("FTP".equalsIgnoreCase(ftptype))
        {
            ftpUtils = new FtpUtils();
            ftpUtils.setFtpHostName(taskVo.collectionInfo.ftp_ip);
            // Integer.valueOf throws NumberFormatException for a non-numeric port; it is not
            // caught here, so it reaches the catch of the download pass.
            ftpUtils.setFtpPort(Integer.valueOf(taskVo.collectionInfo.ftp_port));
            ftpUtils.setFtpUserName(taskVo.collectionInfo.ftp_user);
            ftpUtils.setFtpPassword(taskVo.collectionInfo.ftp_password);
            logger.info("remoteFilePath = [" + remoteFilePath + "]");
            logger.info("remoteFileName = [" + remoteFileName + "]");
            logger.info("localPath = [" + localPath + "]");
            ftpResult = ftpUtils.downloadFile(remoteFilePath, remoteFileName, localPath);
            if(ftpResult)
            {
                logger.info("downloadFile " + remoteFileName + " success!!!");
            }
            else
            {
                logger.info("downloadFile " + remoteFileName + " fail!!!");
            }
        }
        else if("SFTP".equalsIgnoreCase(ftptype))
        {
            logger.info("no sftp download method !!!");
            ftpResult = true;
        }
        else
        {
            logger.info("no sftp download method ");
            ftpResult = true;
        }
        
        return ftpResult;
    }    

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, and requires the target to
     * lie strictly below the folder. The appended separator keeps a sibling such as alarmsync2/x
     * from passing as inside alarmsync. Any IOException counts as outside.
     */
    private boolean isFileInFolder(String folder, String fileName)
    {
        try
        {
            String base = new File(folder).getCanonicalPath();
            String target = new File(folder, fileName).getCanonicalPath();
            return target.startsWith(base + File.separator);
        }
        catch (IOException e)
        {
            logger.error("isFileInFolder : " + e);
            return false;
        }
    }

    /**
     * Keeps the trailing slash; with no slash in the input, lastIndexOf gives -1 and the directory
     * part is empty.
     */
    private String getFilePathFromFilePath(String filePath)
    {
    	int lastIndex = filePath.lastIndexOf("/");
    	return filePath.substring(0, lastIndex+1);
    }

    /**
     * With no slash in the input, the whole string is returned as the name.
     */
    private String getFileNameFromFilePath(String filePath)
    {
    	int lastIndex = filePath.lastIndexOf("/");
    	return filePath.substring(lastIndex + 1, filePath.length());
    }

    //读取告警同步文件
    private List<String> readAlarmListFromFile(String localPath, String fileName)
    {
    	String localFileAndPath = localPath + "/" + fileName;//告警同步文件绝对路径
        int records = 0;
        List<String> newAlarmList = new ArrayList<String>();
        System.out.println("开始读取本地文件：" + localFileAndPath);
        logger.info("开始读取本地文件：" + localFileAndPath);
        try
        {
            FileReader fis = new FileReader(localFileAndPath);
            BufferedReader bis = new BufferedReader(fis);
            while (true)
            {
                String nextline = bis.readLine();
                if (nextline == null)
                {
                    break;
                }
                records += 1;
                newAlarmList.add(nextline);
            }
            logger.info("read file over , records = " + records);
            System.out.println("本地文件被分隔后的元素个数为" + newAlarmList.size());
            logger.info("本地文件被分隔后的元素个数为" + newAlarmList.size());
            bis.close();
            fis.close();
            System.out.println("本地文件读取完毕！！！");
            logger.info("本地文件读取完毕！！！");
        }
        catch (FileNotFoundException e)
        {
            System.out.println("readAlarmListFromFile : 本地文件读取异常！！！");
            logger.info("readAlarmListFromFile : 本地文件读取异常！！！");
            e.printStackTrace();
            logger.error(e);
        }
        catch (IOException e)
        {
            System.out.println("readAlarmListFromFile : 本地文件读取异常！！！");
            logger.info("readAlarmListFromFile : 本地文件读取异常！！！");
            e.printStackTrace();
            logger.error(e);
        }
        return newAlarmList;
    }    
    
    public boolean checkFtpParam()
    {
        // Every setting is checked, so the log shows all of them even after one is found null;
        // only null fails the check, so empty strings pass.
        boolean checkResult = true;
        logger.info("taskVo.collectionInfo.ftp_ip = " + taskVo.collectionInfo.ftp_ip);
        logger.info("taskVo.collectionInfo.ftp_port = " + taskVo.collectionInfo.ftp_port);
        logger.info("taskVo.collectionInfo.ftp_user = " + taskVo.collectionInfo.ftp_user);
        // The password is masked in the log, which shows only whether it is set.
        logger.info("taskVo.collectionInfo.ftp_password = " + (taskVo.collectionInfo.ftp_password == null ? "null" : "******"));
        logger.info("taskVo.collectionInfo.ftp_type = " + taskVo.collectionInfo.ftp_type);

        if(taskVo.collectionInfo.ftp_ip == null)
        {
            checkResult = false;
        }
        if(taskVo.collectionInfo.ftp_port == null)
        {
            checkResult = false;
        }
        if(taskVo.collectionInfo.ftp_user == null)
        {
            checkResult = false;
        }
        if(taskVo.collectionInfo.ftp_password == null)
        {
            checkResult = false;
        }
        
        if(taskVo.collectionInfo.ftp_type == null)
        {
            // Written back into the shared task object, so a missing type never fails the check
            // and later readers see "FTP" too.
            taskVo.collectionInfo.ftp_type = "FTP";
        }

        return checkResult;
    }

  //测试socket建链及告警同步文件下载
    public static void main(String[] args)
    {
        // Manual harness: builds a task with socket and FTP settings, requests sync from alarm
        // sequence 1000 and runs runClient on the calling thread instead of starting the thread.
        // ftp_type is left unset, so checkFtpParam defaults it to FTP.
        String socketip = "172.21.2.65";
        String socketport = "65432";
        String socketuser = "demo_user";
        String socketkey = "<SOCKET_PASSWORD>";
        
        TaskVo taskVo = new TaskVo();
		CollectionInfo newCol = new CollectionInfo();
		taskVo.setCollectionInfo(newCol);
		taskVo.collectionInfo.setSocket_ip(socketip);
		taskVo.collectionInfo.setSocket_port(socketport);
		taskVo.collectionInfo.setSocket_user(socketuser);
		taskVo.collectionInfo.setSocket_pwd(socketkey);

	    taskVo.collectionInfo.ftp_ip = "10.45.50.133";
	    taskVo.collectionInfo.ftp_port = "21";
        taskVo.collectionInfo.ftp_user = "spark";
	    taskVo.collectionInfo.ftp_password = "<FTP_PASSWORD>";
        
        SocketSyncAlarmFileClient newSocketSyncAlarmFileClient = new SocketSyncAlarmFileClient(taskVo);
        newSocketSyncAlarmFileClient.setSyncAlarmReqMin("1000");
        // Runs synchronously; -1 means the session could not be built or rebuilt.
        if (-1 == newSocketSyncAlarmFileClient.runClient())
        {
        	System.out.println("main over abnormally");
        }
        else
        	System.out.println("main over normally");
    }
    
}
