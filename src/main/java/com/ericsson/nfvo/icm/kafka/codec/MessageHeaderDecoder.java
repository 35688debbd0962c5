/*
 * Kafka key deserializer that builds a MessageHeader through MessageHeader.deserialize. On any
 * exception it logs the error and returns null, and the consumer's receiver then uses a header of
 * -1 values instead.
 */
package com.ericsson.nfvo.icm.kafka.codec;

import com.ericsson.nfvo.icm.kafka.message.MessageHeader;

import java.util.Map;

import org.apache.kafka.common.serialization.Deserializer;
import org.apache.log4j.Logger;

public class MessageHeaderDecoder implements Deserializer<MessageHeader> {
	private static final Logger logger = Logger.getLogger(MessageHeaderDecoder.class);

	public void configure(Map<String, ?> configs, boolean isKey) {
	}

	public MessageHeader deserialize(String topic, byte[] data) {
		try {
			return MessageHeader.deserialize(data);
		} catch (Exception e) {
			logger.error("message header parse error:", e);
		}
		return null;
	}

	public void close() {
	}
}
