/*
 * Sends JSON messages for the VIM collection to Kafka through its own lazily created singleton, in
 * the same way as PimCmKafkaProducer. The constructor configures a separate producer from
 * config.properties, and sendMsg serializes each JSONObject, returning false on any exception.
 */
package com.ericsson.nfvo.icm.collect.resource;

import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.kafka.IKafkaProducer;
import com.ericsson.nfvo.icm.kafka.message.MessageHeader;
import com.ericsson.nfvo.icm.kafka.producer.KafkaProducerImpl;

import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

public final class VimCmKafkaProducer {

    private IKafkaProducer producer = new KafkaProducerImpl();

    private static final Logger LOG = Logger.getLogger(VimCmKafkaProducer.class);

    private VimCmKafkaProducer() {
        Properties loadProps = new Properties();
        try {
            loadProps.load(VimCmKafkaProducer.class.getClassLoader().getResourceAsStream("config.properties"));
        } catch (IOException e) {
            LOG.error("LOAD config.properties error, msg:" + e.getMessage());
        }

        Properties props = new Properties();
        // These are the same pim.cm.kafka.* keys that PimCmKafkaProducer reads, so both producers
        // reach the same ZooKeeper address and topic. A missing key makes Properties.put throw
        // NullPointerException, and construction fails.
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
        // Every message gets a header built from the same fixed arguments; only the body differs
        // between calls.
        MessageHeader header = new MessageHeader(1l, 999);
        try {
            LOG.info("VimCmKafkaProducer--sendMsg:\n header:\n" + JSONObject.toJSONString(header) + "\n ,body:\n"
                    + JSONObject.toJSONString(json));
            producer.send(header, json.toJSONString().getBytes());
        } catch (Exception e) {
            LOG.error("VimCmKafkaProducer--sendMsg ERROR :\n header:\n" + JSONObject.toJSONString(header) + "\n ,body:\n"
                    + JSONObject.toJSONString(json), e);
            return false;
        }
        return true;
    }

    // Static Singleton instance.
    public static VimCmKafkaProducer getInstance() {
        return kafkaProducerHolder.INSTANCE;
    }

    /**
     * Singleton holder
     *
     */
    private static class kafkaProducerHolder {
        /**
         * Created once, on the first getInstance call, when the JVM initializes this holder class.
         */
        private final static VimCmKafkaProducer INSTANCE = new VimCmKafkaProducer();
    }
}
