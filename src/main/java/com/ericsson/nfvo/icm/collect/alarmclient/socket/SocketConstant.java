/*
 * Shared constants for the socket client: type codes 0 to 10 that travel in a packet's one-byte
 * message type field, and timing and limit settings. SOCKETTIMEOUTS, 10*1000, is passed to
 * setSoTimeout, so it is a read timeout of 10 seconds in milliseconds.
 */
package com.ericsson.nfvo.icm.collect.alarmclient.socket;

public class SocketConstant {


    //报文请求类型
    public static final short  REALTIMEALARM      = 0;//OMC向ICM发送实时告警
    /**
     * sendSocket compares against this code to keep the login packet, which carries the key, out
     * of the hex print.
     */
    public static final short  REQLOGINALARM      = 1;//ICM向OMC发送登陆的请求
    public static final short  ACKLOGINALARM      = 2;//OMC向ICM回复登陆的响应
    public static final short  REQSYNCALARMMSG    = 3;//ICM向OMC发送同步告警消息请求
    public static final short  ACKSYNCALARMMSG    = 4;//OMC向ICM发送同步告警消息响应
    public static final short  REQSYNCALARMFILE   = 5;//ICM向OMC发送同步告警文件请求
    public static final short  ACKSYNCALARMFILE   = 6;//OMC向ICM发送同步告警文件响应
    public static final short  ACKSYNCALARMFILERESULT   = 7;//ICM向OMC发送同步告警文件响应
    public static final short  REQHEARTBEAT       = 8;//ICM向OMC发送心跳信息请求
    public static final short  ACKHEARTBEAT       = 9;//OMC向ICM发送心跳信息响应
    /**
     * SocketClient uses this type for the logout packet it sends before closing the socket.
     */
    public static final short  CLOSECONNALARM     = 10;//ICM请求OMC关闭连接
    
    //套接字配置
    public static final int     SOCKETTIMEOUTS          =10*1000;
    public static final int     SOCKETREADTIMES         =1000;
    public static final long    KEEPALIVEDELAY          =60000L;
    public static final long    RECVMSGOUTTIMES         =180000L;
    public static final int     REBUILDTIMES            = 60000;
    public static final int     FTPREBUILDTIMES         = 60000;
    public static final int     LOGINRETRYTIMES         = 3;
    public static final int     SOCKETCLIENTRETRYTIMES  = 3;
    public static final long     ALARMREQSTEPS           = 1;
    public static final long     ALARMREQSTEPSLIMIT      = 1000;
    public static final long     REBUILDESCONNECTTIMES   = 600000;
    public static final String   ALARMJSONSPLITFLAG      = "\r\n" ;
    public static final String   ALARMSERIALNONAME       = "alarmSeq";
    public static final String   ALARMORGSECURITY        = "origSeverity";
    public static final String   SYNCALARMDOWNLOADPATH   = "alarmsync";
    public static final int      MSGDEALFLOWLIMITS       = 500;
    public static final int      TIMESDEALFLOWLIMITS     = 1000;
    
}
