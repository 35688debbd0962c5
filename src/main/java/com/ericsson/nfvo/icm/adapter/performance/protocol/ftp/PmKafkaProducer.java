/*
 * Publishes JSON bodies to a Kafka topic through one shared producer that is created when first
 * requested. On the first getInstance call, the holder class runs the private constructor, which
 * reads the Kafka settings from config.properties on the classpath and initialises the producer.
 * After that, sendMsg adds the host address to each body, serialises it, and sends it with a fixed
 * header.
 */
package com.ericsson.nfvo.icm.adapter.performance.protocol.ftp;

import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.kafka.IKafkaProducer;
import com.ericsson.nfvo.icm.kafka.message.MessageHeader;
import com.ericsson.nfvo.icm.kafka.producer.KafkaProducerImpl;
import com.ericsson.nfvo.icm.rm.flow.MonitorJob;
import com.ericsson.nfvo.icm.util.EnvironsUtil;

import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

public final class PmKafkaProducer {

    private IKafkaProducer producer = new KafkaProducerImpl();

    private String realIp;

    private static final Logger LOG = Logger.getLogger(PmKafkaProducer.class);

    private PmKafkaProducer() {
        Properties loadProps = new Properties();
        try {
            loadProps.load(PmKafkaProducer.class.getClassLoader().getResourceAsStream("config.properties"));
        } catch (IOException e) {
            LOG.error("LOAD config.properties error, msg:" + e.getMessage());
        }

        Properties props = new Properties();
        props.put("zookeeper.connect", loadProps.getProperty("pm.kafka.zookeeper.connect"));
        props.put("topic.name", loadProps.getProperty("pm.kafka.metrics.topic"));
        props.put("bootstrap.servers", loadProps.getProperty("pm.kafka.bootstrap.servers"));
        producer.init(props);

        // Read once at construction, so each message carries the address as it was when the
        // singleton was built.
        realIp = EnvironsUtil.AGENT_HEART_ADDRESS_VAL;
    }

    public boolean sendMsg(JSONObject json) {
        boolean sent = false;
        MessageHeader header = new MessageHeader(1L, 999);
        // Mutates the caller's object, overwriting any existing hostIP value.
        json.put("hostIP", realIp);
        try {
            LOG.info("PmKafkaProducer--sendMsg:\n header:\n" + JSONObject.toJSONString(header) + "\n ,body:\n"
                    + JSONObject.toJSONString(json));
            producer.send(header, json.toJSONString().getBytes());
            // True only when send returns normally; any exception is logged and reported as false
            // rather than rethrown.
            sent = true;
        } catch (Exception e) {
            sent = false;
            LOG.error("PmKafkaProducer--sendMsg ERROR :\n header:\n" + JSONObject.toJSONString(header) + "\n ,body:\n"
                    + JSONObject.toJSONString(json));
        }
        return sent;
    }

    public static PmKafkaProducer getInstance() {
        return kafkaProducerHolder.INSTANCE;
    }

    /**
     * Class initialisation runs the constructor once, on first access through getInstance, and the
     * JVM guarantees this happens on one thread only.
     */
    private static class kafkaProducerHolder {
        private static final PmKafkaProducer INSTANCE = new PmKafkaProducer();
    }

    /**
     * Forces the producer to be built before the monitor job starts, so configuration problems
     * surface at startup.
     */
    public static void main(String[] args) throws Exception {
        PmKafkaProducer.getInstance();
        MonitorJob monitorJob = new MonitorJob();
        monitorJob.start();
    }
}
