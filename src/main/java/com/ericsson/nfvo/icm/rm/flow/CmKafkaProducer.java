/*
 * Lazily built singleton that publishes JSON objects to the Kafka topic named in
 * config.properties. The private constructor reads the zookeeper, topic, group and broker settings
 * and initializes one KafkaProducerImpl. getInstance returns the instance held by the nested
 * holder class, and sendMsg serializes each object and sends it with a fixed header.
 */
package com.ericsson.nfvo.icm.rm.flow;

import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.kafka.IKafkaProducer;
import com.ericsson.nfvo.icm.kafka.message.MessageHeader;
import com.ericsson.nfvo.icm.kafka.producer.KafkaProducerImpl;

import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

public final class CmKafkaProducer {

    private IKafkaProducer producer = new KafkaProducerImpl();
    private static final Logger logger = Logger.getLogger(CmKafkaProducer.class);

    private CmKafkaProducer() {
        Properties loadProps = new Properties();
        Properties props = new Properties();
        try {
            // A failed load leaves loadProps empty, so getProperty returns null and Properties.put
            // throws NullPointerException, failing the holder's class initialization on the first
            // getInstance.
            loadProps.load(CmKafkaProducer.class.getClassLoader().getResourceAsStream("config.properties"));
        } catch (final IOException e) {
            logger.error("LOAD config.properties error, msg:" + e.getMessage());
        }

        props.put("zookeeper.connect", loadProps.getProperty("cm.kafka.zookeeper.connect"));
        props.put("topic.name", loadProps.getProperty("cm.kafka.metrics.topic"));
        props.put("group.id", loadProps.getProperty("cm.kafka.taskDtlgroup.id"));
        props.put("bootstrap.servers", loadProps.getProperty("cm.kafka.metrics.bootstrap.servers"));
        producer.init(props);
    }

    /**
     * Returns false when send throws; the failure is also written to the error log.
     */
    public boolean sendMsg(JSONObject json) {
        final MessageHeader header = new MessageHeader(1L, 999);
        try {
        	logger.info("CmKafkaProducer--sendMsg:\n header:\n"+JSONObject.toJSONString(header)+"\n ,body:\n"+JSONObject.toJSONString(json));
            // getBytes uses the platform default charset. A null json makes this call throw, and
            // the catch turns that into false.
            producer.send(header, json.toJSONString().getBytes());
        } catch (Exception e) {
        	logger.error("CmKafkaProducer--sendMsg ERROR :\n header:\n"+JSONObject.toJSONString(header)+"\n ,body:\n"+JSONObject.toJSONString(json));
        	return false;
        }
        return true;
    }

    private static class kafkaProducerHolder {
        /**
         * The JVM runs this initializer once, on the first getInstance call, so concurrent first
         * callers share one producer.
         */
        private static final CmKafkaProducer INSTANCE = new CmKafkaProducer();
    }

    public static CmKafkaProducer getInstance() {
        return kafkaProducerHolder.INSTANCE;
    }

    /**
     * Entry point that only forces construction of the producer and of a MonitorJob.
     */
    public static void main(String[] args) throws Exception {
        CmKafkaProducer.getInstance();
        new MonitorJob();
    }

}
