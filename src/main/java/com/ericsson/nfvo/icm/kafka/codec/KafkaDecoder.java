/*
 * Abstract base for decoding raw bytes into a MessageHeader under the older Kafka Decoder
 * interface.
 */
package com.ericsson.nfvo.icm.kafka.codec;

import com.ericsson.nfvo.icm.kafka.message.MessageHeader;

import kafka.serializer.Decoder;

public abstract class KafkaDecoder implements Decoder<MessageHeader> {
	@Override
	public abstract MessageHeader fromBytes(byte[] data);
}
