/*
 * Wraps one TCP client socket for a framed message protocol: buildSocket connects and sets
 * keepalive and a read timeout, sendSocket writes a packet's byte stream, and recvSocket reads one
 * frame field by field through streamToBytes and fills a SocketPacket. A frame is read as 2 sync
 * bytes, 1 type byte, a 4-byte timestamp, a 2-byte body length and then that many body bytes, so
 * each header is 9 bytes. The socket field is shared by all methods, so buildSocket must succeed
 * before sending, receiving or closing, and closeSocket ends its use.
 */
package com.ericsson.nfvo.icm.collect.alarmclient.socket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

import org.apache.log4j.Logger;

public class SockeUtil {
    private final static Logger logger = Logger.getLogger(SockeUtil.class);

    // socket
    Socket socket = null;

    /**
     * Set by buildSocket to its own result; closeSocket leaves it unchanged.
     */
    private boolean socketStatus = false;// 初始化为套接字未建立标志

    public boolean getSocketStatus() {
        return socketStatus;
    }

    /**
     * << 方法描述 ： 建立socket端口>>
     * 
     * @param ip
     * @param port
     * @return 建立套接字的返回结果 布尔型
     */
    public boolean buildSocket(String ip, int port) {
        try {
          
            logger.info("Start to build socket");
            logger.info("Remote HostAddress and Port : " + ip + ":" + port);
            System.out.println("Remote HostAddress and Port : " + ip + ":" + port);
            // The constructor blocks until it connects or throws; on failure the socket field
            // keeps its previous value, which is null on the first call.
            socket = new Socket(ip, port);
          
            socket.setKeepAlive(true);
           
            // With this timeout each read in streamToBytes waits at most SOCKETTIMEOUTS ms
            // (10,000, so 10 seconds) and then throws SocketTimeoutException, which SocketClient
            // handles apart from other socket errors.
            socket.setSoTimeout(SocketConstant.SOCKETTIMEOUTS);
            
            
            socketStatus = true;
           
            
            logger.info(" Local HostAddress and Port : " + socket.getLocalAddress().getHostAddress() + ":"
                    + socket.getLocalPort());
            System.out.println(" Local HostAddress and Port : " + socket.getLocalAddress().getHostAddress() + ":"
                    + socket.getLocalPort());
        } catch (UnknownHostException e) {
            logger.info("buildSocket UnknownHostException : Connection with socket builded fail");
            socketStatus = false;
            e.printStackTrace();
            logger.error(e);
        } catch (IOException ep) {
            logger.info("buildSocket IOException : Connection with socket builded fail");
            socketStatus = false;
            ep.printStackTrace();
            logger.error(ep);
        } catch (Exception es) {
            logger.info("buildSocket Exception : Connection with socket builded fail");
            socketStatus = false;
            es.printStackTrace();
            logger.error(es);

        }
        // Every failure path is caught here, so callers learn of a failed connection only through
        // this false result.
        return socketStatus;

    }

    /**
     * 
     * << 方法描述 ： 发送socket报文>>
     * 
     * @param socketPacket
     *            Socket报文类
     * @throws Exception
     */
    public void sendSocket(final SocketPacket socketPacket) throws Exception {
        // Throws NullPointerException if no socket was built; that exception and any write error
        // are left to the caller.
        OutputStream output = socket.getOutputStream();
        output.write(socketPacket.getByteStream());
        
        // The login body carries the key, so that packet is not printed.
        if (socketPacket.getMsgType() != SocketConstant.REQLOGINALARM) {
            String hex = bytesToHex(socketPacket.getByteStream(), 0, socketPacket.getByteStream().length);
            System.out.println("发送给OMC的byte数组的十六进制 : " + hex);
        }

    }

    /**
     * 
     * << 方法描述 ： Socket报文接收>>
     * 
     * @return 接收到的Socket报文
     * @throws Exception
     */

    public SocketPacket recvSocket() throws Exception {
     
        InputStream input = null;
        byte[] sync = null;
        byte[] timestamp = null;
        byte[] bodyLen = null;
        byte[] body = null;
       
        SocketPacket sPacket = new SocketPacket();
      
        
        input = socket.getInputStream();
        
        
        // The sync bytes only advance the stream; their value is not checked.
        sync = streamToBytes(input, 2);
        

        byte[] msgType = streamToBytes(input, 1);
        // The type byte is widened as a signed value, so byte values 0 to 127 keep the same number
        // as a short.
        short shortMsgType = (short) msgType[0];
        System.out.println("msgType : "+shortMsgType);
        
        timestamp = streamToBytes(input, 4);
        System.out.println("timestamp : "+SocketPacket.bytes2Integer(timestamp));
        

        bodyLen = streamToBytes(input, 2);
        short len = SocketPacket.bytesToShort(bodyLen);
        System.out.println("bodyLen : "+len);
        

        // the length field is an unsigned 16-bit value
        int bodyLength = len & 0xFFFF;
        // A zero length gives an empty array without any read, so the packet gets an empty body,
        // which login treats as a failed login.
        body = streamToBytes(input, bodyLength);

        sPacket.setBodyLen(len);
        sPacket.setBody(new String(body, Charset.forName("UTF-8")));
        sPacket.setMsgType(shortMsgType);
        // Only a non-empty body is logged and classified; the packet is returned either way.
        if(bodyLength>0){
        logger.info("recvSocket get msg : " + new String(body, "UTF-8"));
        checkMsgType(sPacket);
        }
        
        return sPacket;
  
        
    }

    /**
     * 
     * << 方法描述 ：字节流转换。从字节流中读取指定长度的字节，存储在长度为指定长度的数组中>>
     * 
     * @param inputStream
     *            输入流
     * @param len
     *            需要读取的字节个数
     * @return 长度为参数指定个数的byte[]数组
     * @throws Exception
     */
    public byte[] streamToBytes(InputStream inputStream, int len) throws Exception {
        // Blocks until len bytes arrive, the read timeout fires, or the stream ends.
        byte[] bytes = new byte[len];
        // read() may return fewer bytes than asked for, so keep reading until the field is complete
        int offset = 0;
        while (offset < len) {
            int count = inputStream.read(bytes, offset, len - offset);
            // End of stream: the peer has closed the connection, which the callers handle as a
            // socket error.
            if (count == -1) {
                throw new SocketException("connection closed by peer");
            }
            offset += count;
        }
        String hex = bytesToHex(bytes,0,len);
        System.out.println("接收到的byte数组的十六进制 : " + hex);
        return bytes;
    }

    /**
     * Formats bytes[begin] up to but not including bytes[end] as uppercase hex pairs, each
     * followed by a space; for example byte 0xA5 splits into the nibbles 10 and 5, which give 'a'
     * and '5' and finally "A5 ".
     */
    private String bytesToHex(byte[] bytes,int begin, int end) {
        StringBuilder hexBuilder = new StringBuilder(2 * (end - begin));
        for (int i = begin; i < end; i++) {
            hexBuilder.append(Character.forDigit((bytes[i] & 0xf0) >> 4, 16));
            hexBuilder.append(Character.forDigit(bytes[i] & 0xf, 16));
            hexBuilder.append(' ');
        }
        return hexBuilder.toString().toUpperCase();
    }

    /**
     * Decodes the bytes as UTF-8 and returns the backing array of the decoded buffer.
     */
    public static char[] getChars(byte[] bytes) {
        Charset cs = Charset.forName("UTF-8");
        ByteBuffer bb = ByteBuffer.allocate(bytes.length);
        bb.put(bytes);
        bb.flip();
        CharBuffer cb = cs.decode(bb);
        return cb.array();
    }

    /**
     * 
     * << 方法描述 ： 关闭客户端>>
     */

    public void closeSocket() {
        // Any exception, including a NullPointerException when no socket was ever created, is
        // logged and swallowed, so callers never see a close failure.
        try {
        

            logger.info("outputStream close");
            socket.getOutputStream().close();
            logger.info("outputStream close success");

            logger.info("inputStream close start");
            socket.getInputStream().close();
            logger.info("inputStream close success");

            logger.info("socket close start");
            socket.close();
            logger.info("socket close success");

        } catch (Exception e) {
            logger.info("close Socket Client fail");
            logger.error(e);
            e.printStackTrace();

        }
    }

    /**
     * Only logs a label: the first branch whose type code or body keyword matches wins, and the
     * packet itself is not changed.
     */
    private void checkMsgType(SocketPacket sPacket) {
        short iMsgType = sPacket.getMsgType();
        String msgType = "";
        if (iMsgType == SocketConstant.REALTIMEALARM) {
            msgType = "real alarm message";
        } else if (iMsgType == SocketConstant.ACKLOGINALARM
                || (-1 != sPacket.getBody().indexOf("ackLoginAlarm") ? true : false)) {
            msgType = "ack login message";
        } else if (iMsgType == SocketConstant.ACKSYNCALARMMSG
                || (-1 != sPacket.getBody().indexOf("reqSyncAlarmMsg") ? true : false)) {
            msgType = "ack syncal alarm message";
        } else if (iMsgType == SocketConstant.ACKHEARTBEAT
                || (-1 != sPacket.getBody().indexOf("ackHeartBeat") ? true : false)) {
            msgType = "ack heartbeat message";
        } else if (iMsgType == SocketConstant.ACKSYNCALARMFILE
                || (-1 != sPacket.getBody().indexOf("ackSyncAlarmFile") ? true : false)) {
            msgType = "ack sync alarm file message";
        } else if (iMsgType == SocketConstant.ACKSYNCALARMFILERESULT
                || (-1 != sPacket.getBody().indexOf("ackSyncAlarmFileResult") ? true : false)) {
            msgType = "ack sync alarm file result message";
        } else {
            msgType = "unknow type message";

        }
        logger.info("msg type : " + msgType);
    }

}
