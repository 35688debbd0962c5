/*
 * A small test server that listens on a fixed port and gives each accepted connection its own
 * thread. That thread reads one framed packet from the client and prints its type, timestamp and
 * body length. It then replies with a login-request packet and closes the socket, so each
 * connection carries exactly one exchange. The frame read here is a 9-byte header (2 sync bytes, 1
 * type byte, 4 timestamp bytes, 2 length bytes) followed by a body of the stated length, decoded
 * as GBK.
 */
package com.ericsson.nfvo.icm.collect.alarmclient.socket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;

public class SocketServer
{
    /**
     * Fixed listening port; a client must be configured with this port to reach the server.
     */
    public static final int PORT = 12345;

    public static void main(String[] args)
    {
        System.out.println("服务器启动...\n");
        SocketServer server = new SocketServer();
        server.init();
    }

    public void init()
    {
        try
        {
            ServerSocket serverSocket = new ServerSocket(PORT);
            // Accepts connections forever; only an exception from the ServerSocket constructor or
            // from accept ends the loop, after which init prints the message and returns.
            while (true)
            {
                // 阻塞直到有客户端连接
                Socket client = serverSocket.accept();
                // 处理这次连接
                new HandlerThread(client);
            }
        }
        catch (Exception e)
        {
            System.out.println("服务器异常: " + e.getMessage());
        }
    }

    private class HandlerThread implements Runnable
    {
        private Socket socket;

        /**
         * The constructor starts its own thread, so creating the handler is the whole hand-off
         * from init; run then works on this socket alone.
         */
        public HandlerThread(Socket client)
        {
            socket = client;
            new Thread(this).start();
        }

        @Override
        public void run()
        {
            try
            {
                // 读取客户端数据
                recvSocket();
                System.out.println("客户端发过来的内容:");

                // 发送服务端数据
                StringBuffer loginbuffer = new StringBuffer();
                // The user and key fields are sent empty; only the message type and the field
                // layout are filled in.
                loginbuffer.append("reqLoginAlarm;user=");
                loginbuffer.append(";key=");
                loginbuffer.append(";type=msg");

                SocketPacket newLoginReqPacket = new SocketPacket();
                newLoginReqPacket.setMsgType(SocketConstant.REQLOGINALARM);
                newLoginReqPacket.setBody(loginbuffer.toString());
                // The length is the character count of the body string, which matches the byte
                // count for plain ASCII text like this body.
                newLoginReqPacket.setBodyLen((short) (loginbuffer.toString().length()));
                sendSocket(newLoginReqPacket);
            }
            catch (Exception e)
            {
                System.out.println("服务器 run 异常: " + e.getMessage());
            }
            finally
            {
                // Runs whether the read or the send failed, so every connection is closed after
                // one request and reply.
                if (socket != null)
                {
                    try
                    {
                        socket.close();
                    }
                    catch (Exception e)
                    {
                        socket = null;
                        System.out.println("服务端 finally 异常:" + e.getMessage());
                    }
                }
            }
        }

        public void sendSocket(SocketPacket socketPacket) throws UnsupportedEncodingException, IOException
        {
            OutputStream output = socket.getOutputStream();
            output.write(socketPacket.getByteStream());
        }

        public SocketPacket recvSocket() throws UnsupportedEncodingException, IOException
        {
            InputStream input = null;
            // 同步字
            byte[] sync = null;
            // 消息类型
            byte[] msgType = null;
            // 时间戳
            byte[] timestamp = null;
            // body长度
            byte[] bodyLen = null;
            // body
            byte[] body = null;

            SocketPacket sPacket = new SocketPacket();

            // Fields are read in frame order; each read blocks until its bytes arrive or the
            // stream ends.
            input = socket.getInputStream();

            // 获得同步字
            sync = streamToBytes(input, 2);

            // 获得消息类型
            msgType = streamToBytes(input, 1);
            // Widening the signed byte keeps its sign, so a type byte of 200 prints as -56.
            short shortMsgType = msgType[0];
            System.out.println("msgType : " + shortMsgType);

            // 获得时间戳
            timestamp = streamToBytes(input, 4);
            System.out.println("timestamp : " + SocketPacket.bytes2Integer(timestamp));

            // 获得包长度
            bodyLen = streamToBytes(input, 2);
            int len = SocketPacket.bytes2Integer(bodyLen);
            System.out.println("bodyLen : " + len);

            // 获得报文内容
            body = streamToBytes(input, len);

            sPacket.setBodyLen((short) len);
            sPacket.setBody(new String(body, Charset.forName("gbk")));
            sPacket.setMsgType(shortMsgType);

            return sPacket;
        }

        public byte[] streamToBytes(InputStream inputStream, int len)
        {
            // If the stream ends early, the unread tail stays zero: asking for 4 bytes when only 3
            // remain returns those 3 followed by a zero.
            byte[] bytes = new byte[len];

            try
            {
                // read may return fewer bytes than asked for, so keep reading until the field is
                // complete or the stream ends. On IOException the trace is printed and the buffer
                // is returned as filled so far.
                int offset = 0;
                while (offset < len)
                {
                    int count = inputStream.read(bytes, offset, len - offset);
                    if (count == -1)
                    {
                        break;
                    }
                    offset += count;
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return bytes;
        }
    }

}
