/*
 * Opens a ZkClient for each call, reads every child node of the broker path as a UTF-8 JSON
 * string, joins its host and port, and closes the client in finally.
 */
package com.ericsson.nfvo.icm.kafka;

import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.kafka.codec.ZkStringSerializer;

import java.util.List;

import org.I0Itec.zkclient.ZkClient;

/**
 * Reads Kafka cluster metadata that the brokers register in ZooKeeper.
 */
public class KafkaMetaUtil {

	private static final String BROKER_IDS_PATH = "/brokers/ids";

	/**
	 * Returns the registered brokers as "host:port,host:port", or "" when none is registered.
	 */
	public static String getBrokers(String zkConnect) {
		// Session timeout 30000 ms, connection timeout 10000 ms.
		ZkClient zkClient = new ZkClient(zkConnect, 30000, 10000, new ZkStringSerializer());
		try {
			StringBuilder brokers = new StringBuilder();
			if (!zkClient.exists(BROKER_IDS_PATH)) {
				return "";
			}
			List<String> ids = zkClient.getChildren(BROKER_IDS_PATH);
			for (String id : ids) {
				String data = zkClient.readData(BROKER_IDS_PATH + "/" + id);
				JSONObject broker = JSONObject.parseObject(data);
				if (brokers.length() > 0) {
					brokers.append(",");
				}
				// getIntValue gives 0 for a missing port; two brokers give, for example,
				// "h1:9092,h2:9092", in getChildren order.
				brokers.append(broker.getString("host")).append(":").append(broker.getIntValue("port"));
			}
			return brokers.toString();
		} finally {
			zkClient.close();
		}
	}
}
