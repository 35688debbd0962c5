/*
 * Consumes task-detail messages from the Kafka topic named in config.properties and hands each one
 * to SyncDataMain. The constructor loads config.properties once. createConsumer builds the
 * consumer settings from it, validates the listener count, and registers that many listeners on a
 * single KafkaConsumerImpl, each decoding its payload as UTF-8 JSON through syncData. After every
 * message, the offset is updated whether the sync succeeded or threw.
 */
package com.ericsson.nfvo.icm.rm.flow;

import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.kafka.consumer.KafkaConsumerImpl;
import com.ericsson.nfvo.icm.kafka.message.MessageHeader;
import com.ericsson.nfvo.icm.kafka.message.MessageListener;
import com.ericsson.nfvo.icm.rm.sync.SyncDataMain;
import com.ericsson.nfvo.icm.util.DatasourceManager;
import com.ericsson.nfvo.icm.util.EnvironsUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class CltDtlConsumer {
    /**
     * Default that createConsumer replaces with the configured count.
     */
    private int threadNum = 5;
    private String errDesc = "";
    private Properties loadProps = null;
    private static final Logger logger = Logger.getLogger(CltDtlConsumer.class);

    public static void main(String[] args) throws Exception {
        System.out.println("log4j config path=" + EnvironsUtil.FILE_AGENT_LOGGER);
        PropertyConfigurator.configure(EnvironsUtil.FILE_AGENT_LOGGER);

        CltDtlConsumer serv = new CltDtlConsumer();
        DatasourceManager.getInstance().configure(EnvironsUtil.FILE_AGENT_DS);

        serv.checkInputParameter(args);
        serv.createConsumer();
    }

    private void checkInputParameter(String[] args) {

    }

    /**
     * Loads through CmKafkaProducer's class loader; only IOException is caught, and it is just
     * logged, leaving loadProps empty.
     */
    public CltDtlConsumer() {
        loadProps = new Properties();
        try {
            loadProps.load(CmKafkaProducer.class.getClassLoader().getResourceAsStream("config.properties"));
        } catch (IOException e) {
            logger.error("LOAD config.properties error, msg:" + e.getMessage());
        }

    }

    public void createConsumer() {
        Properties props = new Properties();
        // Properties rejects null values, so any key missing from config.properties throws
        // NullPointerException here.
        props.put("zookeeper.connect", loadProps.get("cm.kafka.zookeeper.connect"));
        props.put("zookeeper.connect.timeout", loadProps.get("zookeeper.connect.timeout"));
        props.put("key.deserializer", "com.ericsson.nfvo.icm.kafka.codec.NullHeaderDecoder");
        props.put("topic.name", loadProps.get("cm.kafka.metrics.topic"));
        props.put("group.id", loadProps.get("cm.kafka.taskDtlgroup.id"));
        props.put("bootstrap.servers", loadProps.get("cm.kafka.metrics.bootstrap.servers"));
        logger.info("properties->" + props + " in config.properties");
        String threadNumStr = loadProps.getProperty("cm.kafka.metrics.taskDtlcustomer.threadNum");
        // commons-lang isNumeric accepts only digits, so "-1" and "2.5" are rejected and null is
        // rejected. "" passes and "99999999999" passes but overflows int, and in both cases
        // parseInt throws NumberFormatException.
        if (!StringUtils.isNumeric(threadNumStr)) {
            errDesc = "Invalid  thread parameter,it must be a number,but its value is:" + threadNumStr;
            logger.error(errDesc);
            throw new RuntimeException(errDesc);
        }
        this.threadNum = Integer.parseInt(threadNumStr);
        logger.info("Start to create CltDtlConsumer with config:" + props);
        final KafkaConsumerImpl kafkaconsumer = new KafkaConsumerImpl();
        kafkaconsumer.init(props);
        logger.info("create CltDtlConsumer successfully with config:" + props);

        // Each pass registers one more listener on the same consumer; a count of "0" registers
        // none.
        for (int i = 0; i < this.threadNum; i++) {
            kafkaconsumer.receive(new MessageListener() {
                @Override
                public void onMessage(MessageHeader header, byte[] data) {
                    logger.info("*****************" + header);
                    try {
                        syncData(data);
                    } catch (final Exception e1) {
                        logger.error("syncData error:" + e1.getMessage(), e1);
                    } finally {
                        // Runs on success and failure alike, so a message whose sync throws still
                        // has its offset updated.
                        kafkaconsumer.updateCurrentOffset(header.getTopic(), header.getPartitionId(), header.getOffset() - 1);
                    }
                }
            });
        }
    }

    /**
     * A null array makes the String constructor throw NullPointerException, which the catch below
     * does not handle; onMessage catches and logs it.
     */
    public void syncData(byte[] data) throws Exception {
        String respData = "";
        try {
            respData = new String(data, "UTF-8");
            logger.info("--------------------------------------------------------------------------" + respData);
        } catch (final UnsupportedEncodingException e) {
            throw new Exception("Data convert by UTF-8 error" + e.getMessage(), e);
        }
        JSONObject json = null;
        // An empty payload skips both JSON parsing and SyncDataMain.
        if (!StringUtils.isEmpty(respData)) {
            json=JSONObject.parseObject(respData);
            SyncDataMain syncMain = new SyncDataMain();
            syncMain.syncData(json);
        }
    }
}
