/*
 * Kafka key serializer that turns a MessageHeader into bytes through MessageHeader.serialize.
 * configure and close do nothing, so an instance needs no setup.
 */
package com.ericsson.nfvo.icm.kafka.codec;

import com.ericsson.nfvo.icm.kafka.message.MessageHeader;

import java.util.Map;

import org.apache.kafka.common.serialization.Serializer;

public class MessageHeaderEncoder implements Serializer<MessageHeader> {

	public void configure(Map<String, ?> configs, boolean isKey) {
	}

	public byte[] serialize(String topic, MessageHeader value) {
		return MessageHeader.serialize(value);
	}

	public void close() {
	}
}
