/*
 * The contract for a consumer configured from Properties. It delivers to a MessageListener, stores
 * offsets per topic and partition, and is then closed.
 */
package com.ericsson.nfvo.icm.kafka;

import com.ericsson.nfvo.icm.kafka.message.MessageListener;

import java.util.Properties;

public interface IKafkaConsumer {
    void init(Properties props);

    void receive(MessageListener listener);

    void updateCurrentOffset(String topic, int partition, long offset);

    void close();
}
