/*
 * Runs a Kafka consumer whose receiver thread polls records, sets topic, partition and offset on
 * each key header, and passes the header and raw value to a MessageListener. Processed offsets
 * come back through updateCurrentOffset into a shared concurrent map. A committer thread and the
 * receiver's shutdown write that map to ZooKeeper, and partition assignment reads it back to seek.
 * init must run before receive. close only clears the flag that both threads check, and start
 * repeats init and receive with the stored properties and listener once that flag is false.
 */
package com.ericsson.nfvo.icm.kafka.consumer;

import com.ericsson.nfvo.icm.kafka.IKafkaConsumer;
import com.ericsson.nfvo.icm.kafka.KafkaMetaUtil;
import com.ericsson.nfvo.icm.kafka.codec.MessageHeaderDecoder;
import com.ericsson.nfvo.icm.kafka.codec.ZkStringSerializer;
import com.ericsson.nfvo.icm.kafka.message.MessageHeader;
import com.ericsson.nfvo.icm.kafka.message.MessageListener;
import com.ericsson.nfvo.icm.util.StringUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.I0Itec.zkclient.ZkClient;
import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerRebalanceListener;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.TopicPartition;
import org.apache.log4j.Logger;

/**
 * Consumes comma-separated topics and records processed offsets per topic and partition. Offsets
 * are saved to ZooKeeper under /myconsumers/<group>/offsets/<topic>/<partition> every
 * autoCommitInterval ms and when the receiver stops. When partitions are assigned, each one seeks
 * to its stored offset + 1.
 */
public class KafkaConsumerImpl implements IKafkaConsumer {
	private static final Logger logger = Logger.getLogger(KafkaConsumerImpl.class);

	private String topicName;
	/**
	 * Split from topic.name without trimming each part, so "a, b" subscribes to "a" and " b".
	 */
	private List<String> topicList;
	private Consumer<MessageHeader, byte[]> consumer;
	/**
	 * Replaced by each init, so the threads of an earlier start, which keep their own flag, stop
	 * even when a later start runs before they have finished.
	 */
	private volatile AtomicBoolean isRunning = new AtomicBoolean(true);
	/**
	 * The same Properties object given to init, which init changes by adding bootstrap.servers and
	 * the deserializers; start passes it back to init.
	 */
	private Properties config;
	/**
	 * Null unless an init saw zookeeper.connect, and while null recoverMyOffset and saveMyOffset
	 * return at once.
	 */
	private ZkClient zkClient;
	/**
	 * Milliseconds the committer sleeps between passes, and how long close waits after clearing
	 * the flag.
	 */
	private int autoCommitInterval = 3000;
	/**
	 * Keyed by topic and partition, so partitions with the same number in several topics keep
	 * their own offsets.
	 */
	private Map<TopicPartition, Long> partition2OffsetMap = new ConcurrentHashMap<TopicPartition, Long>();
	/**
	 * Kept so start can hand the same listener to a new receiver.
	 */
	private MessageListener listener;

	public void init(Properties props) {
		// Starts with no reported offsets, so the new committer writes only offsets reported after
		// this init.
		partition2OffsetMap.clear();
		isRunning = new AtomicBoolean(true);

		this.config = props;
		// A missing topic.name throws NullPointerException. "a,b" subscribes to a and b, but
		// topicName keeps the whole string for thread names.
		topicName = props.getProperty("topic.name").trim();
		String[] topicNames = topicName.split(",");
		topicList = Arrays.asList(topicNames);
		String kafkaBrokers = null;
		// Brokers found through ZooKeeper replace bootstrap.servers only when the lookup returns a
		// non-empty string; otherwise a bootstrap.servers already in props is used.
		if (props.containsKey("zookeeper.connect")) {
			String zkServers = props.getProperty("zookeeper.connect");
			kafkaBrokers = KafkaMetaUtil.getBrokers(zkServers);
			if (StringUtil.isNotEmpty(kafkaBrokers)) {
				props.put("bootstrap.servers", kafkaBrokers);
			}
			logger.info("find kafka brokers: " + kafkaBrokers + ", zkServers: " + zkServers);
			
			// The timeout defaults to 10000 ms; a non-numeric value throws NumberFormatException
			// and init stops before the consumer is created.
			String connTimeOut = props.getProperty("zookeeper.connect.timeout", "10000");
			int zkTimeout = Integer.parseInt(connTimeOut);
			zkClient = new ZkClient(props.getProperty("zookeeper.connect"), zkTimeout);
			// Offsets are written to ZooKeeper and read back as decimal strings through this
			// serializer.
			zkClient.setZkSerializer(new ZkStringSerializer());
		}

		logger.info("input properties" + props.toString());
		// A caller can supply its own key deserializer, such as NullHeaderDecoder, while the value
		// deserializer is always set to raw bytes.
		if (!props.containsKey("key.deserializer")) {
			props.put("key.deserializer", MessageHeaderDecoder.class);
		}
		props.put("value.deserializer", "org.apache.kafka.common.serialization.ByteArrayDeserializer");
		consumer = new KafkaConsumer<MessageHeader, byte[]>(props);

		// 放到线程中处理
		OffsetCommit offsetCommit = new OffsetCommit();
		// The committer is built here, so its field takes the flag this init has just created.
		offsetCommit.setName(config.getProperty("group.id") + "_" + topicName + "_commiter");
		offsetCommit.start();
	}

	/**
	 * 监听消息
	 */
	public void receive(final MessageListener listener) {
		this.listener = listener;
		// This start's consumer, ZooKeeper client and flag: a later start replaces the fields, and
		// this receiver still uses and closes its own.
		final Consumer<MessageHeader, byte[]> consumer = this.consumer;
		final ZkClient zkClient = this.zkClient;
		final AtomicBoolean isRunning = this.isRunning;
		// Revocation does nothing, so offsets are saved only by the committer and the receiver's
		// shutdown. Assignment seeks each partition to its stored offset.
		consumer.subscribe(topicList, new ConsumerRebalanceListener() {
			@Override
			public void onPartitionsRevoked(Collection<TopicPartition> partitions) {
			}

			@Override
			public void onPartitionsAssigned(Collection<TopicPartition> partitions) {
				// Rebalance callbacks run inside poll on the receiver thread; recoverMyOffset
				// seeks through the consumer field, not this receiver's local copy.
				recoverMyOffset(partitions);
			}
		});
		Thread thread = new Thread() {
			public void run() {
				try {
					// The flag is checked between polls, so a close takes effect after the current
					// poll of up to 1000 ms and its listener calls.
					while (isRunning.get()) {
						consumerEvent(listener);
					}
				} catch (Exception e) {
					logger.error("receive thread run Exception,topicName=" + topicName, e);
				} catch (Throwable e) {
					logger.error("receive thread run Throwable,topicName=" + topicName, e);
				}

				try {
					consumer.close();
					// Offsets reported since the committer's last pass are saved before the client
					// closes.
					saveMyOffset();
					if (zkClient != null) {
						zkClient.close();
					}
					logger.info("kafka consumer shutdown completed.");
				} catch (Exception e) {
					logger.error("receive thread close error:", e);
				}

			}

			private void consumerEvent(MessageListener listener) {
				try {
					// poll waits up to 1000 ms and returns an empty batch when nothing arrives, so
					// the loop keeps rechecking the flag.
					ConsumerRecords<MessageHeader, byte[]> records = consumer.poll(1000);
					Iterator<ConsumerRecord<MessageHeader, byte[]>> it = records.iterator();
					while (it.hasNext()) {
						ConsumerRecord<MessageHeader, byte[]> record = it.next();
						MessageHeader header = record.key();
						// The key is null when the key deserializer returns null, as
						// MessageHeaderDecoder does on a parse error; a header of -1 values is
						// used instead, so the listener never gets null.
						header = header == null ? new MessageHeader(-1l, -1) : header;
						// Topic, partition and offset come from the record, giving the listener
						// the values updateCurrentOffset takes.
						header.setPartitionId(record.partition());
						header.setOffset(record.offset());
						header.setTopic(record.topic());
						// An exception from onMessage is logged below and skips the rest of this
						// batch.
						listener.onMessage(header, record.value());
					}
				} catch (Exception e) {
					logger.error("receive message error, topicName=" + topicName, e);
				} catch (Throwable e) {
					logger.error("receive message Throwable, topicName=" + topicName, e);
				}
			}
		};
		thread.setName(config.getProperty("group.id") + "_" + topicName + "_receiver");
		thread.start();
	}

	/**
	 * Keeps the highest offset processed for each topic and partition. A report that is not
	 * exactly the stored offset + 1 is logged as an error but still kept if it is larger. Stored
	 * 10 then 12 logs and stores 12; stored 10 then 9 logs and keeps 10. After a save removes the
	 * entry, the next report is stored without this check.
	 */
	public void updateCurrentOffset(String topic, int partition, long offset) {
		TopicPartition topicPartition = new TopicPartition(topic, partition);
		Long myOffset = partition2OffsetMap.get(topicPartition);
		if (myOffset != null && offset != myOffset + 1) {
			logger.error("update offset error, partition=" + partition + ", last=" + myOffset + ", current=" + offset + ", topicName=" + topicName + ", groupName=" + config.getProperty("group.id"));
		}

		if (myOffset == null || (myOffset != null && myOffset < offset)) {
			partition2OffsetMap.put(topicPartition, offset);
		}
	}

	/**
	 * Only clears the flag and waits autoCommitInterval ms, without joining the threads; the
	 * receiver closes its consumer after its current poll. A call while the flag is already false
	 * does nothing.
	 */
	public void close() {
		if (isRunning.get()) {
			logger.info("kafka consumer shutting down");
			isRunning.set(false);
			try {
				Thread.sleep(autoCommitInterval);
			} catch (Exception e) {
				logger.error("close consumer error:", e);
			}
		}
	}

	/**
	 * Restarts only after close, reusing the properties init already changed and the last listener
	 * given to receive.
	 */
	public void start() {
		if (!isRunning.get()) {
			init(config);
			receive(listener);
		}
	}

	/**
	 * The flag starts as true, so this returns true even before init runs, and start then does
	 * nothing.
	 */
	public boolean isStarted() {
		return isRunning.get();
	}

	/**
	 * Each stored value is the last processed offset, so the partition resumes one past it: stored
	 * "41" seeks to 42. A partition with no node keeps the position Kafka gives it. An error on
	 * one partition is logged and the loop moves on to the next.
	 */
	protected void recoverMyOffset(Collection<TopicPartition> partitions) {
		if (zkClient == null) {
			return;
		}
		String group = config.getProperty("group.id");
		for (TopicPartition topicPartition : partitions) {
			try {
				String myTopicPath = "/myconsumers/" + group + "/offsets/" + topicPartition.topic();
				int partitionId = topicPartition.partition();
				String myPartitionPath = myTopicPath + "/" + partitionId;
				if (!zkClient.exists(myPartitionPath)) {
					continue;
				}
				String myOffsetStr = zkClient.readData(myPartitionPath);
				long newoffset = Long.parseLong(myOffsetStr) + 1;
				consumer.seek(topicPartition, newoffset);
				logger.info("recover offset path=" + myPartitionPath + ", " + myOffsetStr + "-->" + newoffset);
			} catch (Exception e) {
				logger.error("", e);
			}
		}
	}

	/**
	 * Synchronized because both the committer thread and the receiver's shutdown call it.
	 */
	protected synchronized void saveMyOffset() {
		if (zkClient == null) {
			return;
		}
		// Takes a snapshot and removes it from the live map, so each pass writes only offsets
		// reported since the last pass. An entry is removed only while it still holds the copied
		// offset, so one reported in between stays for the next pass.
		Map<TopicPartition, Long> offsetMap = new HashMap<TopicPartition, Long>();
		offsetMap.putAll(partition2OffsetMap);
		for (Map.Entry<TopicPartition, Long> entry : offsetMap.entrySet()) {
			partition2OffsetMap.remove(entry.getKey(), entry.getValue());
		}
		Set<TopicPartition> partitionIds = offsetMap.keySet();
		for (Iterator<TopicPartition> it = partitionIds.iterator(); it.hasNext();) {
			TopicPartition partition = it.next();
			long offset = offsetMap.get(partition);
			String group = config.getProperty("group.id");
			String data = offset + "";
			String path = "/myconsumers/" + group + "/offsets/" + partition.topic() + "/" + partition.partition();
			// createPersistent with true also creates the missing parent nodes for the group and
			// topic.
			if (!zkClient.exists(path)) {
				zkClient.createPersistent(path, true);
				zkClient.writeData(path, data);
				logger.info("write new myOffset=" + offset + ",path=" + path);
			} else {
				String lastOffsetStr = zkClient.readData(path);
				long lastOffset = Long.parseLong(lastOffsetStr);
				// Only a larger offset is written, so this method never moves a stored value back:
				// stored 50 and snapshot 48 logs a warning and keeps 50.
				if (offset > lastOffset) {
					zkClient.writeData(path, data);
					logger.info(" override write old myOffset=" + offset + ",path=" + path);
				} else {
					logger.warn("do not save my offset, lastOffset=" + lastOffset + ",offset=" + offset + ",path=" + path);
				}
			}
		}
	}

	/**
	 * Saves offsets every autoCommitInterval ms until the flag it captured is cleared; each init
	 * starts one.
	 */
	public class OffsetCommit extends Thread {
		/**
		 * Set at construction inside init, after init has replaced the outer flag.
		 */
		private final AtomicBoolean isRunning = KafkaConsumerImpl.this.isRunning;

		@Override
		public void run() {
			while (isRunning.get()) {
				try {
					if (partition2OffsetMap.size() > 0) {
						logger.info("going to save myOffset=" + partition2OffsetMap);
					}
					saveMyOffset();
					// The first save runs before any sleep. If saveMyOffset throws, the catch
					// skips this sleep and the next pass starts at once.
					Thread.sleep(autoCommitInterval);
				} catch (Exception e) {
					logger.error("commit offset to zookeeper error:", e);
				}
			}
		}
	}

}
