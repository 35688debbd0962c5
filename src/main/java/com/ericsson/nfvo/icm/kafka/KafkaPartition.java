package com.ericsson.nfvo.icm.kafka;

import com.ericsson.nfvo.icm.kafka.message.MessageHeader;

import java.util.Map;

import org.apache.kafka.clients.producer.Partitioner;
import org.apache.kafka.common.Cluster;
import org.apache.kafka.common.utils.Utils;

/**
 * Producer partitioner: the record goes to the header's partitionId modulo the topic's partition
 * count, so every record sent with the same header partitionId lands in the same partition.
 */
public class KafkaPartition implements Partitioner {

	@Override
	public void configure(Map<String, ?> configs) {
	}

	@Override
	public int partition(String topic, Object key, byte[] keyBytes, Object value, byte[] valueBytes, Cluster cluster) {
		int numPartitions = cluster.partitionsForTopic(topic).size();
		MessageHeader header = (MessageHeader) key;
		return Utils.toPositive(header.getPartitionId()) % numPartitions;
	}

	@Override
	public void close() {
	}
}
