package com.ericsson.nfvo.icm.collect.alarmclient.socket;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * One frame of the OMC alarm socket, big-endian: 2-byte sync word, 1-byte message type, 4-byte
 * timestamp (seconds since the epoch), 2-byte body length, then the body in UTF-8.
 */
public class SocketPacket {

    /** The readers skip the sync word without checking it. */
    public static final short SYNC = (short) 0xFFFF;

    private static final Charset CHARSET = Charset.forName("UTF-8");

    private short msgType;
    private short bodyLen;
    private String body = "";

    public short getMsgType() {
        return msgType;
    }

    public void setMsgType(short msgType) {
        this.msgType = msgType;
    }

    public short getBodyLen() {
        return bodyLen;
    }

    public void setBodyLen(short bodyLen) {
        this.bodyLen = bodyLen;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * The length field carries the byte length of the encoded body, whatever setBodyLen was given.
     */
    public byte[] getByteStream() {
        byte[] bodyBytes = body == null ? new byte[0] : body.getBytes(CHARSET);
        ByteBuffer buffer = ByteBuffer.allocate(9 + bodyBytes.length);
        buffer.putShort(SYNC);
        buffer.put((byte) msgType);
        buffer.putInt((int) (System.currentTimeMillis() / 1000L));
        buffer.putShort((short) bodyBytes.length);
        buffer.put(bodyBytes);
        return buffer.array();
    }

    /**
     * Big-endian unsigned value of 2 or 4 bytes; 4 bytes above 0x7FFFFFFF come back negative.
     */
    public static int bytes2Integer(byte[] bytes) {
        int value = 0;
        for (int i = 0; i < bytes.length; i++) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    public static short bytesToShort(byte[] bytes) {
        return (short) (((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF));
    }
}
