package com.ericsson.nfvo.icm.kafka.message;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Key of every record the agent sends. The producer stamps producerId and serialNO; the consumer
 * fills partitionId, offset and topic from the record it received.
 * <p>
 * Byte layout of serialize (big-endian): short magic 0x4D48, long producerId, long serialNO,
 * int partitionId, long offset, int topic length in bytes (-1 for no topic), the topic in UTF-8.
 */
public class MessageHeader {

	private static final short MAGIC = 0x4D48;
	/**
	 * magic + producerId + serialNO + partitionId + offset + topic length.
	 */
	private static final int FIXED_SIZE = 2 + 8 + 8 + 4 + 8 + 4;

	private long producerId;
	private long serialNO;
	private int partitionId;
	private long offset;
	private String topic;

	public MessageHeader(long offset, int partitionId) {
		this.offset = offset;
		this.partitionId = partitionId;
	}

	public static byte[] serialize(MessageHeader header) {
		byte[] topicBytes = header.topic == null ? null : header.topic.getBytes(StandardCharsets.UTF_8);
		int topicLen = topicBytes == null ? 0 : topicBytes.length;
		ByteBuffer buffer = ByteBuffer.allocate(FIXED_SIZE + topicLen);
		buffer.putShort(MAGIC);
		buffer.putLong(header.producerId);
		buffer.putLong(header.serialNO);
		buffer.putInt(header.partitionId);
		buffer.putLong(header.offset);
		buffer.putInt(topicBytes == null ? -1 : topicLen);
		if (topicBytes != null) {
			buffer.put(topicBytes);
		}
		return buffer.array();
	}

	/**
	 * A null key, or bytes not written by serialize, give a header of -1, -1.
	 */
	public static MessageHeader deserialize(byte[] data) {
		if (data == null || data.length < FIXED_SIZE) {
			return new MessageHeader(-1L, -1);
		}
		ByteBuffer buffer = ByteBuffer.wrap(data);
		if (buffer.getShort() != MAGIC) {
			return new MessageHeader(-1L, -1);
		}
		long producerId = buffer.getLong();
		long serialNO = buffer.getLong();
		int partitionId = buffer.getInt();
		long offset = buffer.getLong();
		int topicLen = buffer.getInt();
		if (topicLen < -1 || buffer.remaining() != Math.max(topicLen, 0)) {
			return new MessageHeader(-1L, -1);
		}
		MessageHeader header = new MessageHeader(offset, partitionId);
		header.producerId = producerId;
		header.serialNO = serialNO;
		if (topicLen >= 0) {
			header.topic = new String(data, FIXED_SIZE, topicLen, StandardCharsets.UTF_8);
		}
		return header;
	}

	public long getProducerId() {
		return producerId;
	}

	public void setProducerId(long producerId) {
		this.producerId = producerId;
	}

	public long getSerialNO() {
		return serialNO;
	}

	public void setSerialNO(long serialNO) {
		this.serialNO = serialNO;
	}

	public int getPartitionId() {
		return partitionId;
	}

	public void setPartitionId(int partitionId) {
		this.partitionId = partitionId;
	}

	public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	@Override
	public String toString() {
		return "MessageHeader [producerId=" + producerId + ", serialNO=" + serialNO + ", partitionId=" + partitionId
				+ ", offset=" + offset + ", topic=" + topic + "]";
	}
}
