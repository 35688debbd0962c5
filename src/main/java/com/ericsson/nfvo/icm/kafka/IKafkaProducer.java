/*
 * The contract for a producer configured from Properties. It sends a MessageHeader with a byte
 * payload, and send may throw.
 */
package com.ericsson.nfvo.icm.kafka;

import com.ericsson.nfvo.icm.kafka.message.MessageHeader;

import java.util.Properties;

public interface IKafkaProducer {

    void init(Properties props);

    void send(MessageHeader header, byte[] data) throws Exception;

    void close();

}
