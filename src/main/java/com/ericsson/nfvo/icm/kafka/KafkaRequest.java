/*
 * Queries Kafka brokers over SimpleConsumer connections for partition leaders, latest offsets and
 * message headers. The constructor turns a host:port list into seed addresses. getTopicMetadatas
 * asks the seeds in order, findLeader picks the partition out of that metadata and opens a
 * consumer on its leader, and getLastOffset and getMessage then work through that consumer. The
 * caller owns that consumer and must close it.
 */
package com.ericsson.nfvo.icm.kafka;

import com.ericsson.nfvo.icm.kafka.codec.MessageHeaderDecoder;
import com.ericsson.nfvo.icm.kafka.message.MessageHeader;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import kafka.api.FetchRequest;
import kafka.api.FetchRequestBuilder;
import kafka.api.OffsetRequest;
import kafka.api.PartitionOffsetRequestInfo;
import kafka.common.TopicAndPartition;
import kafka.javaapi.FetchResponse;
import kafka.javaapi.OffsetResponse;
import kafka.javaapi.PartitionMetadata;
import kafka.javaapi.TopicMetadata;
import kafka.javaapi.TopicMetadataRequest;
import kafka.javaapi.TopicMetadataResponse;
import kafka.javaapi.consumer.SimpleConsumer;
import kafka.message.MessageAndOffset;

import org.apache.log4j.Logger;

public class KafkaRequest {

    private static final Logger logger = Logger.getLogger(KafkaRequest.class);

    private List<IPAndPort> brokerAddresses = new ArrayList<IPAndPort>();

    /**
     * Each comma-separated entry must be host:port, so "brokerA:9092,brokerB:9093" yields two
     * seeds. An entry with no colon throws ArrayIndexOutOfBoundsException, and a non-numeric port
     * throws NumberFormatException.
     */
    public KafkaRequest(String brokerList) {
        String[] brokers = brokerList.split(",");
        for (String brokerStr : brokers) {
            String[] values = brokerStr.split(":");

            IPAndPort ipAndPort = new IPAndPort();
            ipAndPort.ip = values[0];
            ipAndPort.port = Integer.parseInt(values[1]);
            brokerAddresses.add(ipAndPort);
        }
    }

    /**
     * @param topic The topic
     * @param partition The partition to get the message from.
     * @return The broker that is a leader for the given topic and partition.
     */
    public SimpleConsumer findLeader(String topic, int partition) {
        PartitionMetadata returnMetaData = null;

        // This is null when every seed broker fails.
        List<TopicMetadata> metaData = this.getTopicMetadatas(topic);
        if (metaData == null) {
            throw new IllegalStateException("No broker answered the metadata request for [" + topic + "]");
        }

        // The labelled break leaves both loops at the first partition entry whose id matches, so
        // later topics in the metadata are not searched.
        loop: for (TopicMetadata item : metaData) {

            for (PartitionMetadata part : item.partitionsMetadata()) {

                if (part.partitionId() == partition) {
                    returnMetaData = part;

                    break loop;
                }
            }
        }

        // If no topic lists the partition, returnMetaData is still null here.
        if (returnMetaData == null || returnMetaData.leader() == null) {
            throw new IllegalStateException("No leader found for [" + topic + ", " + partition + "]");
        }
        String clientName = "Request_" + topic + "_" + partition;
        String leaderHost = returnMetaData.leader().host();
        int leaderPort = returnMetaData.leader().port();

        // The connection uses a 100000 ms socket timeout and a 64 * 1024 = 65536-byte buffer. It
        // stays open until the caller closes it.
        return new SimpleConsumer(leaderHost, leaderPort, 100000, 64 * 1024, clientName);
    }

    /**
     * Seeds are tried in list order, and the first one that answers wins. A failure is logged and
     * the next seed is tried, so one unreachable broker does not stop the lookup.
     */
    public List<TopicMetadata> getTopicMetadatas(String... topics) {
        for (IPAndPort seed : brokerAddresses) {
            SimpleConsumer consumer = null;
            try {
                consumer = new SimpleConsumer(seed.ip, seed.port, 100000, 64 * 1024, "leaderLookup");

                List<String> topicList = Arrays.asList(topics);
                TopicMetadataRequest req = new TopicMetadataRequest(topicList);

                TopicMetadataResponse resp = consumer.send(req);

                return resp.topicsMetadata();
            } catch (Exception e) {
                logger.error("Error communicating with Broker [" + seed
                        + "] to find Leader for [" + Arrays.toString(topics) + "] Reason: "
                        + e.getMessage());
            } finally {
                // This also runs on the successful return, so each temporary seed connection is
                // closed whether or not it answered.
                if (consumer != null)
                    consumer.close();
            }
        }

        // Reached only when every seed failed or the broker list is empty. findLeader turns this
        // null into an IllegalStateException.
        return null;
    }

    /**
     * Asks for one offset before LatestTime, which the broker answers with the partition's log end
     * offset, the offset the next appended message will get. On an error response it logs the
     * error code and returns 0, the same value an empty partition reports.
     */
    public long getLastOffset(SimpleConsumer consumer, String topic, int partition) {
        TopicAndPartition topicAndPartition = new TopicAndPartition(topic, partition);

        Map<TopicAndPartition, PartitionOffsetRequestInfo> requestInfo =
                new HashMap<TopicAndPartition, PartitionOffsetRequestInfo>();
        PartitionOffsetRequestInfo partOffsetReqInfo =
                new PartitionOffsetRequestInfo(OffsetRequest.LatestTime(), 1);
        requestInfo.put(topicAndPartition, partOffsetReqInfo);
        kafka.javaapi.OffsetRequest request =
                new kafka.javaapi.OffsetRequest(requestInfo, OffsetRequest.CurrentVersion(),
                        consumer.clientId());
        OffsetResponse response = consumer.getOffsetsBefore(request);

        if (response.hasError()) {
            logger.error("Error fetching data Offset Data the Broker. Reason: "
                    + response.errorCode(topic, partition));
            return 0;
        }
        long[] offsets = response.offsets(topic, partition);
        return offsets[0];
    }

    /**
     * Fetches up to 100000 bytes starting at readOffset. For each message it prints the offset
     * together with the header decoded from the message key; the message value is not read.
     */
    public void getMessage(SimpleConsumer consumer, String topic, int partition, long readOffset,
            long size) throws UnsupportedEncodingException {
        String clientName = "Request_" + topic + "_" + partition;
        FetchRequest request =
                new FetchRequestBuilder().clientId(clientName)
                        .addFetch(topic, partition, readOffset, 100000).build();
        FetchResponse fetchResponse = consumer.fetch(request);

        for (MessageAndOffset messageAndOffset : fetchResponse.messageSet(topic, partition)) {
            long currentOffset = messageAndOffset.offset();
            // A fetch can return messages that start before the requested offset, such as a
            // compressed batch, so those are skipped.
            if (currentOffset < readOffset) {
                System.out.println("Found an old offset: " + currentOffset + " Expecting: "
                        + readOffset);
                continue;
            }
            readOffset = messageAndOffset.nextOffset();

            ByteBuffer payload = messageAndOffset.message().key(); // key 是 message header
            // Copies the key's bytes into an array sized by the buffer's limit so that
            // MessageHeaderDecoder can deserialize them.
            byte[] bytes = new byte[payload.limit()];
            payload.get(bytes);

            MessageHeaderDecoder decoder = new MessageHeaderDecoder();
            MessageHeader header = decoder.deserialize("", bytes);

            System.out.println(String.valueOf(messageAndOffset.offset()) + ": " + header.toString());
        }
    }

    /**
     * Reads zookeeper.connect from the config resource bundle and resolves brokers through
     * KafkaMetaUtil. It then finds the leader, prints its latest offset and fetches messages. Any
     * exception in that sequence is logged.
     */
    public static void main(String[] args) {
        String zkList = ResourceBundle.getBundle("config").getString("zookeeper.connect");
        String brokerList = KafkaMetaUtil.getBrokers(zkList);
        KafkaRequest kafkaRequest = new KafkaRequest(brokerList);

        String topic = "FMH10.Q";
        int partition = 0;

        try {
            SimpleConsumer consumer = kafkaRequest.findLeader(topic, partition);
            long offset = kafkaRequest.getLastOffset(consumer, topic, partition);
            System.out.println("leader=" + consumer.host() + ",topic=" + topic + ",partition=" + partition
                    + ",offset=" + offset);

            long size = 1l;
            kafkaRequest.getMessage(consumer, topic, partition, 51003, size);

            consumer.close();
        } catch (Exception e) {
            logger.error("Oops:", e);
        }

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-static inner class holding one seed broker. The constructor fills its package-private
     * fields directly.
     */
    public class IPAndPort {
        String ip;
        int port;
    }
}
