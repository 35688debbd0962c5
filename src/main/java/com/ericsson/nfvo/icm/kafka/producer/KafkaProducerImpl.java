/*
 * Sends byte payloads to one topic, keyed by a MessageHeader that carries a per-instance producer
 * id and a running serial number. Each message is first added to a cache bucketed by second, which
 * keeps about the last few seconds of sends. Every send waits for the broker's result. On failure
 * it rethrows when acks is set to something other than "0"; otherwise it reconnects with the same
 * properties and replays the whole cache. init must run before send, and close releases the
 * producer and is also used by the replay.
 */
package com.ericsson.nfvo.icm.kafka.producer;

import com.ericsson.nfvo.icm.kafka.IKafkaProducer;
import com.ericsson.nfvo.icm.kafka.KafkaMetaUtil;
import com.ericsson.nfvo.icm.kafka.KafkaPartition;
import com.ericsson.nfvo.icm.kafka.codec.MessageHeaderEncoder;
import com.ericsson.nfvo.icm.kafka.message.MessageHeader;
import com.ericsson.nfvo.icm.util.IDGenerator;
import com.ericsson.nfvo.icm.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.log4j.Logger;

public class KafkaProducerImpl implements IKafkaProducer {
	private static final Logger logger = Logger.getLogger(KafkaProducerImpl.class);
	private Producer<MessageHeader, byte[]> producer;

	/**
	 * Seconds the newest cache bucket may be ahead of the oldest before the oldest is dropped.
	 */
	public static final int REPLAY_MSG_TIME = 3;

	/**
	 * Set again by every init, so after a replay later sends carry a new producer id, while cached
	 * headers keep the old one.
	 */
	private long producerId = 0;

	/**
	 * Not reset by init, so numbering continues across replays.
	 */
	private long serialNO = 0;

	protected String topicName;

	private Properties props;

	private ProducerConfig producerConfig;

	/**
	 * True when acks is set and not "0"; it decides between rethrowing and replaying after a
	 * failed send.
	 */
	private boolean isAck = false;

	/**
	 * Number of attempts for each cached message during a replay.
	 */
	private int maxRetryTimes = 3;

	/**
	 * 时间--缓存
	 */
	private TreeMap<Long, List<ProducerRecord>> timeCache = new TreeMap<>();

	public void init(Properties props) {
		props.put("partitioner.class", KafkaPartition.class);

		String maxRetryTimeStr = props.getProperty("message.send.max.retries", "3");
		this.maxRetryTimes = Integer.parseInt(maxRetryTimeStr);
		String ackValue = props.getProperty("acks");
		if (ackValue != null && !"0".equals(ackValue)) {
			isAck = true;
		} else {
			props.put("message.send.max.retries", "3");
		}

		props.put("key.serializer", MessageHeaderEncoder.class);
		props.put("value.serializer", "org.apache.kafka.common.serialization.ByteArraySerializer");
		topicName = props.getProperty("topic.name");
		String kafkaBrokers = null;

		if (props.containsKey("zookeeper.connect")) {
			String zkServers = props.getProperty("zookeeper.connect");
			kafkaBrokers = KafkaMetaUtil.getBrokers(zkServers);
			if (StringUtil.isNotEmpty(kafkaBrokers)) {
				props.put("bootstrap.servers", kafkaBrokers);
			}
			logger.info("find kafka brokers: " + kafkaBrokers + ",zkServers: " + zkServers);
		}

		producer = new KafkaProducer<>(props);

		producerId = IDGenerator.generateAppID();
		logger.info("current producerId=" + producerId);
		this.props = props;
	}

	/**
	 * 发送信息
	 */
	public void send(MessageHeader header, byte[] data) throws Exception {
		// The record holds this header object, so the ids set next still reach the serialized key
		// and stay in the cached copy used for replay.
		ProducerRecord<MessageHeader, byte[]> keyedMessage = new ProducerRecord<>(topicName, header, data);
		header.setProducerId(producerId);
		header.setSerialNO(serialNO);
		serialNO++;
		// Wraps to 0 instead of reaching Long.MAX_VALUE: after MAX_VALUE - 1 is used, the next
		// message gets 0.
		if (serialNO == Long.MAX_VALUE) {
			serialNO = 0;
		}
		// add cache
		addMessageToCache(keyedMessage);

		try {
			// get blocks until the broker's result, so a failed delivery surfaces here as an
			// exception. The message is already cached, so a replay includes it.
			producer.send(keyedMessage).get();
		} catch (Exception e) {
			if (isAck) {
				logger.error("send message failed,message header=" + header, e);
				throw e;
			} else {
				// With acks absent or "0" the failure is not rethrown; reSend reconnects and
				// replays the cache, and only a failure inside reSend reaches the caller.
				reSend();
			}
		}
	}

	private void addMessageToCache(ProducerRecord keyedMessage) {
		//按秒记录
		long timeKey = System.currentTimeMillis() / 1000;
		// Keys are whole seconds: sends at 5250 ms and 5900 ms share bucket 5.
		List<ProducerRecord> list = timeCache.get(timeKey);
		if (list == null) {
			list = new ArrayList<>();
			timeCache.put(timeKey, list);
		}
		list.add(keyedMessage);

		removeTimeoutMessage();
	}

	/**
	 * 删除超时的消息
	 */
	private void removeTimeoutMessage() {
		// The cache is never empty here because a message was just added. At most one bucket is
		// removed per call: with buckets 100 and 104 the span of 4 exceeds 3 and 100 is dropped,
		// while with 100 and 103 both stay.
		long firstKey = timeCache.firstKey();
		long lastKey = timeCache.lastKey();
		if (lastKey - firstKey > REPLAY_MSG_TIME) {
			timeCache.remove(firstKey);
		}
	}

	/**
	 * 重新连接kafka,发送信息
	 */
	private void reSend() throws Exception {
		// Rebuilds the producer from the stored props, which also draws a new producerId.
		close();
		init(props);

		for (Map.Entry<Long, List<ProducerRecord>> entry : timeCache.entrySet()) {
			logger.info("reSend cached message ,time:" + new Date(entry.getKey() * 1000));
			List<ProducerRecord> oldMessages = entry.getValue();
			for (ProducerRecord<MessageHeader, byte[]> oldMessage : oldMessages) {
				int errorTry = 0;
				while (true) {
					try {
						// The future is not awaited, so only an exception thrown by send itself
						// counts as a failed try. With maxRetryTimes 3, the first two failures
						// each wait 3000 ms and the third throws.
						producer.send(oldMessage);
						logger.info("reSend message success:" + oldMessage.key().getSerialNO());
						break;
					} catch (Exception e) {
						errorTry++;
						if (errorTry >= maxRetryTimes) {
							throw new Exception("reSend message failed, after " + maxRetryTimes + " times:", e);
						}
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * 关闭producer,关闭连接,释放资源
	 */
	public void close() {
		if (producer != null) {
			producer.close();
		}
	}
}
