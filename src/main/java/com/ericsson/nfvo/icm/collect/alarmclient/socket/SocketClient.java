/*
 * Drives an alarm-collection session over SockeUtil: the constructor reads address, port, user and
 * key from a TaskVo and prepares the login and logout packets. buildSocketClient connects and
 * records the result in socketStatus. login sends the login packet and reads replies until one
 * reports success, and recvMsg and sendMsg then exchange single messages. logout sends the close
 * packet, reads one reply and closes the socket whatever happened. socketStatus is cleared again
 * only by recvMsg on a socket error, and lastReadTime marks the start of the current wait.
 */
package com.ericsson.nfvo.icm.collect.alarmclient.socket;

import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.collect.vo.TaskVo;

import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.log4j.Logger;

/**
 * Holds the login and logout packets, built once from the task settings, and one SockeUtil;
 * buildSocketClient must be called before login, sending, receiving or closing.
 */
public class SocketClient {
    private final static Logger logger = Logger.getLogger(SocketClient.class);

    /**
     * Built once in the constructor and reused for every login and logout call.
     */
    private SocketPacket newLoginPacket;
    /**
     * Holds the last packet received by login, recvMsg or logout.
     */
    private SocketPacket newRecvPacket;
    private SocketPacket newLogoutPacket;
    private SockeUtil newSockeUtil;
  
    private String socketip;
    private String socketport;
    private String loginuser;
    private String loginkey;
 
    /**
     * Milliseconds since the epoch at the start of the current wait, used for the elapsed-time
     * logs and the login deadline; -1 until the first send or receive.
     */
    private long lastReadTime = -1;
    /**
     * Independent of SockeUtil's own flag; it is kept in step only through buildSocketClient and
     * recvMsg.
     */
    private boolean socketStatus = false;// 初始化为套接字未建立标志

    /***************************************************************************************
     * 方法描述 ： 设置远程IP *
     * 
     * @param socketip
     **************************************************************************************/

    private void setSocketIp(String socketip) {
        this.socketip = socketip;
    }

    private String getSocketIp() {
        return socketip;
    }

    /***************************************************************************************
     * 方法描述 ： 设置远程端口 *
     * 
     * @param socketport
     **************************************************************************************/

    private void setSocketPort(String socketport) {
        this.socketport = socketport;
    }

    private String getSocketPort() {
        return socketport;
    }

    /***************************************************************************************
     * 方法描述 ： 设置登陆用户名 *
     * 
     * @param loginuser
     **************************************************************************************/

    private void setLoginUser(String loginuser) {
        this.loginuser = loginuser;
    }

    private String getLoginUser() {
        return loginuser;
    }

    /***************************************************************************************
     * 方法描述： 设置登陆秘钥值 *
     * 
     * @param loginkey
     **************************************************************************************/

    private void setLoginKey(String loginkey) {
        this.loginkey = loginkey;
    }

    private String getLoginKey() {
        return loginkey;
    }

    public void setSocketStatus(boolean socketStatus) {
        this.socketStatus = socketStatus;
    }

    public boolean getSocketStatus() {
        return socketStatus;
    }

    /**
     * Stores the settings without connecting; buildSocketClient opens the socket later.
     */
    public SocketClient(TaskVo taskVo) {

        setSocketIp(taskVo.collectionInfo.getSocket_ip());
        setSocketPort(taskVo.collectionInfo.getSocket_port());
        setLoginUser(taskVo.collectionInfo.socket_user);
        setLoginKey(taskVo.collectionInfo.socket_pwd);

        // 打印登陆信息***********************************************************************

        logger.info("***********************************************************************");
        logger.info("************            The Socket Client Build            ************");
        logger.info("***********************************************************************");
        logger.info("             IpHost    : " + getSocketIp());
        logger.info("             Port      : " + getSocketPort());
        logger.info("             LoginUser : " + getLoginUser());
        // The key is masked so it never reaches the log.
        logger.info("             LoginKey  : ******");

        logger.info("***********************************************************************");

        // 固定登陆参数************************************************************************

        StringBuffer loginbuffer = new StringBuffer();
        loginbuffer.append("reqLoginAlarm;");
        loginbuffer.append("user=");
        loginbuffer.append(getLoginUser());

        loginbuffer.append(";key=");
        loginbuffer.append(getLoginKey());

        loginbuffer.append(";type=msg");

        String logoutbuffer = "closeConnAlarm";

        // 创建登陆和退出报文包****************************************************************
        newLoginPacket = new SocketPacket();
        newLoginPacket.setMsgType(SocketConstant.REQLOGINALARM);
        newLoginPacket.setBody(loginbuffer.toString());
        // The stored body length is the char count; getByteStream writes the encoded byte length.
        newLoginPacket.setBodyLen((short) loginbuffer.toString().length());

        newLogoutPacket = new SocketPacket();
        newLogoutPacket.setMsgType(SocketConstant.CLOSECONNALARM);
        newLogoutPacket.setBody(logoutbuffer);
        newLogoutPacket.setBodyLen((short) logoutbuffer.length());

    }
    
    public boolean buildSocketClient(){
        // A fresh SockeUtil replaces any earlier one, so a failed or closed session can be rebuilt
        // by calling this again.
        boolean socketInitStatus = init(); 
        setSocketStatus(socketInitStatus);    
        System.out.println("socketInitStatus :"+socketInitStatus);
        return socketInitStatus;
    }

    /**
     * << 方法描述 ： 建立套接字初始化>>
     */
    private boolean init() {

        newSockeUtil = new SockeUtil();

        // The port string is parsed here, so a non-numeric port throws NumberFormatException,
        // which buildSocket never sees and which propagates out of buildSocketClient.
        return newSockeUtil.buildSocket(socketip,Integer.valueOf(socketport));

    }

    /**
     * << 方法描述 ： 套接字登陆>>
     */
    public boolean login() {
        
        boolean loginResult = true;
        
          try {
            newSockeUtil.sendSocket(newLoginPacket);
            // The one-minute deadline below counts from this send, not from the last reply.
            lastReadTime = System.currentTimeMillis();
            while (true) {
                // Each receive may block up to the 10-second read timeout, and a timeout leaves
                // the loop through the SocketTimeoutException handler, so the 60-second check only
                // ends the loop when replies keep arriving without success.
                newRecvPacket = newSockeUtil.recvSocket();
                
                String loginReply = newRecvPacket.getBody();
                // An empty body comes from a zero-length reply; a closed peer throws a
                // SocketException instead.
                if(loginReply.isEmpty()){
                    logger.info("login recv msg time out");
                    logger.info("login fail !!!");
                    logger.info("login out now !!!");
                    loginResult = false;
                    break;                   
                }
                logger.info("login result : "+loginReply);
                
                // Success needs both words anywhere in the reply, in any order.
                if(-1!=loginReply.indexOf("result") && -1!=loginReply.indexOf("succ")){
                    logger.info("login success !!!");                      
                    logger.info("login success !!!");
                    loginResult = true;
                    break;
                }
                // give up after one minute without a success reply
                if((System.currentTimeMillis() - lastReadTime) > 60000L){
                    logger.info("login fail !!!");
                    loginResult = false;
                    break;
                }
                
            }

            // These log the last packet received, whichever way the loop ended.
            logger.info("login recevice msg len :" + newRecvPacket.getBodyLen());
            logger.info("login recevice msg :" + newRecvPacket.getBody());

           
        } catch (SocketTimeoutException ep) {
            loginResult = false;
            logger.error(ep + "距离上次数据读取间隔：" + (System.currentTimeMillis() - lastReadTime) / 1000 + "s");
            ep.printStackTrace();
        } catch (SocketException ex) {
            logger.info("login : socket error");
            ex.printStackTrace();
            logger.error(ex);
            loginResult = false;
        } catch (Exception e) {
            logger.error(e);
            e.printStackTrace();
            loginResult = false;
        }
        // False on every exit except a reply containing both result and succ.
        return loginResult;
           
    }

    /**
     * << 方法描述 ： 接收套接字报文 >>
     * 
     * @return 返回接收到的报文
     */
    public String recvMsg() {
        // Returns "" on a timeout, socket error or other failure as well as for an empty body. A
        // socket error, a closed peer included, also sets socketStatus to false, so callers can
        // tell that the connection is gone.
        String reqMsg = "";
        try {
            // Reset before reading so the logged interval measures only this wait, about 10
            // seconds on a timeout.
            lastReadTime = System.currentTimeMillis();
            newRecvPacket = newSockeUtil.recvSocket();

            reqMsg = newRecvPacket.getBody();
        } catch (SocketTimeoutException ep) {
            logger.error(ep + "距上次数据读取间隔：" + (System.currentTimeMillis() - lastReadTime) / 1000 + "s");

        } catch (SocketException e) {
            logger.error("recvMsg : socket error " + e);
            setSocketStatus(false);
        } catch (Exception e) {
            logger.error(e);
        }
        return reqMsg;

    }

    /**
     * Builds a fresh packet per call and returns true once the bytes are written; any exception,
     * including a NullPointerException from a null body or an unbuilt socket, gives false and
     * leaves socketStatus unchanged.
     */
    public boolean  sendMsg(short msgType, String msgBody) {
        try{
            SocketPacket sendPacket = new SocketPacket();
            sendPacket.setMsgType(msgType);
            sendPacket.setBody(msgBody);
            // The length is the char count cast to short, so a body over 32767 chars wraps, for
            // example 40000 becomes 40000 - 65536 = -25536.
            sendPacket.setBodyLen((short) msgBody.length());
            logger.info("msgType : " + msgType);
            logger.info("msgBody : " + msgBody);
            System.out.println("msgType : " + msgType);
            System.out.println("msgBody : " + msgBody);
            newSockeUtil.sendSocket(sendPacket);
            return true;
        }catch(SocketException ex){
            logger.info("sendMsg : socket error");
            logger.error(ex);
            ex.printStackTrace();
        }catch(Exception e){
            logger.error(e);
            e.printStackTrace();
        }
        return false;
        
        
    }

    /**
     * << 方法描述 ： 登出socket >>
     */

    public void logout() {
        try {
            newSockeUtil.sendSocket(newLogoutPacket);

            lastReadTime = System.currentTimeMillis();

            // Reads a single reply, whose content is only logged, not checked.
            newRecvPacket = newSockeUtil.recvSocket();

            logger.info("logout recevice msg len :" + newRecvPacket.getBodyLen());
            logger.info("logout recevice msg :" + newRecvPacket.getBody());
            logger.info("logout success");
        } catch (SocketTimeoutException ep) {
            logger.info("数据读取超时");
            logger.info("距离上次数据读取超时时间间隔（秒）：" + (System.currentTimeMillis() - lastReadTime) / 1000);
            logger.info("logout fail");
            ep.printStackTrace();
            logger.error(ep);

        } catch (SocketException ex) {
            logger.info("logout : socket error");
            logger.info("logout fail");
            ex.printStackTrace();
            logger.error(ex);
        } catch (Exception e) {
            e.printStackTrace();

            logger.info("logout fail");
            logger.error(e);
        }

        // Runs after every outcome, so the socket is closed even when the logout exchange failed.
        closeSocket();

    }

    /**
     * << 方法描述 ： 套接字关闭 >>
     */
    public void closeSocket() {  
            // Throws NullPointerException if buildSocketClient was never called, since newSockeUtil
            // is set only there.
            newSockeUtil.closeSocket();              
    }

    /**
     * True when fastjson's parseObject throws nothing for the content; any exception gives false.
     */
    public boolean isJson(String content) {
        try {
            JSONObject.parseObject(content);
            return true;
        } catch (Exception e) {
            return false;
        }

    }

}
