/*
 * Takes task messages from a Kafka topic and hands them to TaskVoUtil.send through a shared
 * blocking queue of 100000 slots. receive first starts the taking thread, then reads zookeeper and
 * topic settings from the "config" bundle, initialises the consumer and registers a listener. The
 * listener records each message's offset, decodes the message, logs it with passwords masked and
 * puts it on the queue. tell feeds the same queue without waiting. receive must run, or dealEvent
 * must be called, before queued events are ever sent.
 */
package com.ericsson.nfvo.icm.collect.util;

import com.ericsson.nfvo.icm.kafka.consumer.KafkaConsumerImpl;
import com.ericsson.nfvo.icm.kafka.message.MessageHeader;
import com.ericsson.nfvo.icm.kafka.message.MessageListener;

import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

public class KafkaConsumerUtil {

    private static final Logger logger = Logger.getLogger(KafkaConsumerUtil.class);
    
    private static String zkAddress;
    
    private static String topic;

    /**
     * Stays 10000 when the configured value is not a number.
     */
    private static String group;
    // zookeeper服务连接超时时间
    private static int timeout = 10000;
    
    // 多线程阻塞事件队列
    protected static final LinkedBlockingQueue<String> eventsQueue = new LinkedBlockingQueue<String>(100000);
    
    /**
     * Holder class: the consumer is created once, on the first use of Consumer.
     */
    private static class Consumer {
        private static KafkaConsumerImpl consumer = new KafkaConsumerImpl();
    }
    
    /**
     * Each call starts one more taking thread. receive calls it, so calling receive twice leaves
     * two threads draining the queue.
     */
    public static void dealEvent() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // take blocks until an event exists. An interrupt throws here, is caught
                        // below, and the loop carries on, so this thread never ends.
                        String event = eventsQueue
                                .take();
                        if (event != null) {
                            TaskVoUtil.send(event);
                        }
                    } catch (Throwable e) {
                        logger.error("take event error", e);
                    }
                }
            }
        }, "TakeEventEuqueThread").start();
    }
    
    public static void receive() {
        // 执行线程
        dealEvent();
        // The worker is already running at this point, so events passed to tell are still sent
        // even if the config below fails.
        try {
            ResourceBundle resource = ResourceBundle.getBundle("config");
            zkAddress = resource.getString("zookeeper.connect");
            group = resource.getString("kafka.group.id");
            topic = resource.getString("kafka.topic.name");
            // Only a malformed timeout is tolerated here. A missing key throws a
            // MissingResourceException, which reaches the outer catch, and the consumer is then
            // never initialised.
            try {
                timeout = Integer.parseInt(resource.getString("zookeeper.connect.timeout"));
            } catch (NumberFormatException e) {
                logger.warn("KafkaConsumerUtil NumberFormatException", e);
            }
            Properties props = new Properties();
            // zookeeper地址
            props.put("zookeeper.connect", zkAddress);
            // zookeeper服务连接超时时间
            props.put("zookeeper.connect.timeout", String.valueOf(timeout));
            // 业务分组
            props.put("group.id", group);
            // 消息topic
            props.put("topic.name", topic);
            // 初始化消费者
            Consumer.consumer.init(props);
            // 监听事件
            Consumer.consumer.receive(new MessageListener() {
                @Override
                public void onMessage(MessageHeader header, byte[] data) {
                    // 更新offset
                    Consumer.consumer.updateCurrentOffset(header.getTopic(), header.getPartitionId(),
                            header.getOffset());
                    String mess = null;
                    try {
                        mess = new String(data, "UTF-8");
                        logger.info("kafka consumer received mess=" + TaskVoUtil.maskPasswords(mess));
                    } catch (Exception ex) {
                        // If UTF-8 decoding or the masked log call throws, the bytes are decoded
                        // again with the platform default charset.
                        mess = new String(data);
                        logger.error(
                                "KafkaConsumerUtil received default charsetName mess="
                                        + TaskVoUtil.maskPasswords(mess));
                    }
                    if (mess != null) {
                        // put waits while the 100000-slot queue is full, since the offset is
                        // already updated and a dropped message would not come again.
                        try {
                            eventsQueue.put(mess);
                        } catch (InterruptedException e) {
                            logger.error("KafkaConsumerUtil interrupted, task message dropped", e);
                        }
                    }
                }
            });
        } catch (Throwable e) {
            // A failure during setup is only logged. The taking thread started above keeps
            // running.
            logger.error("KafkaConsumerUtil init error:", e);
            e.printStackTrace();
        }
    }
    
    /**
     * 队列告知者 负责把收到的事件包放入阻塞队列
     * 
     * @param taskInfo 任务信息
     */
    public static void tell(String taskInfo) {
        // Null is ignored. offer does not wait: when the 100000-slot queue is full the task is
        // dropped.
        if (taskInfo != null) {
            eventsQueue.offer(taskInfo);
        }
    }    
    
    /**
     * Starts consuming as a standalone process.
     */
    public static void main(String[] args) {
        KafkaConsumerUtil.receive();
    }

}
