/*
 * Sends JSON messages to Kafka through one shared instance created on first use. The private
 * constructor reads config.properties from the classpath and passes its ZooKeeper connect string
 * and topic name to the underlying producer's init. sendMsg then serializes each JSONObject and
 * reports success as a boolean instead of throwing.
 */
package com.ericsson.nfvo.icm.collect.resource;

import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.kafka.IKafkaProducer;
import com.ericsson.nfvo.icm.kafka.message.MessageHeader;
import com.ericsson.nfvo.icm.kafka.producer.KafkaProducerImpl;

import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

public final class PimCmKafkaProducer {

    private IKafkaProducer producer = new KafkaProducerImpl();

    private static final Logger LOG = Logger.getLogger(PimCmKafkaProducer.class);

    private PimCmKafkaProducer() {
        Properties loadProps = new Properties();
        try {
            loadProps.load(PimCmKafkaProducer.class.getClassLoader().getResourceAsStream("config.properties"));
        } catch (IOException e) {
            LOG.error("LOAD config.properties error, msg:" + e.getMessage());
        }

        Properties props = new Properties();
        // Properties rejects null values, so if a pim.cm.kafka.* key is missing, this put throws
        // NullPointerException and the singleton cannot be created.
        props.put("zookeeper.connect", loadProps.getProperty("pim.cm.kafka.zookeeper.connect"));
        props.put("topic.name", loadProps.getProperty("pim.cm.kafka.metrics.topic"));

        producer.init(props);
    }

    /**
     * send message via kafka
     * 
     * @param json
     * @return false when the send failed
     */
    public boolean sendMsg(JSONObject json) {
        MessageHeader header = new MessageHeader(1l, 999);
        try {
            LOG.info("PimCmKafkaProducer--sendMsg:\n header:\n" + JSONObject.toJSONString(header) + "\n ,body:\n"
                    + JSONObject.toJSONString(json));
            // getBytes uses the platform default charset; any exception from logging or sending is
            // caught below and returned as false.
            producer.send(header, json.toJSONString().getBytes());
        } catch (Exception e) {
            LOG.error("PimCmKafkaProducer--sendMsg ERROR :\n header:\n" + JSONObject.toJSONString(header) + "\n ,body:\n"
                    + JSONObject.toJSONString(json), e);
            return false;
        }
        return true;
    }

    // Static Singleton instance.
    public static PimCmKafkaProducer getInstance() {
        return kafkaProducerHolder.INSTANCE;
    }

    /**
     * Singleton holder
     *
     */
    private static class kafkaProducerHolder {
        /**
         * The JVM initializes this holder class once, on the first getInstance call, so
         * construction and the config read happen lazily and only once.
         */
        private final static PimCmKafkaProducer INSTANCE = new PimCmKafkaProducer();
    }
}
