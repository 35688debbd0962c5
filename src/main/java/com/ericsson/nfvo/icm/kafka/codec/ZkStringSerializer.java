package com.ericsson.nfvo.icm.kafka.codec;

import java.nio.charset.StandardCharsets;

import org.I0Itec.zkclient.exception.ZkMarshallingError;
import org.I0Itec.zkclient.serialize.ZkSerializer;

/**
 * Stores ZooKeeper node data as UTF-8 text. A node created without data reads back as null.
 */
public class ZkStringSerializer implements ZkSerializer {

	@Override
	public byte[] serialize(Object data) throws ZkMarshallingError {
		return ((String) data).getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public Object deserialize(byte[] bytes) throws ZkMarshallingError {
		return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
	}
}
