/*
 * Key deserializer that ignores the bytes and returns a new header of -1L and -1 for every record.
 */
package com.ericsson.nfvo.icm.kafka.codec;

import com.ericsson.nfvo.icm.kafka.message.MessageHeader;

public class NullHeaderDecoder extends MessageHeaderDecoder {
	@Override
	public MessageHeader deserialize(String topic, byte[] data) {
		return new MessageHeader(-1L, -1);
	}
}
