package com.ericsson.nfvo.icm;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.rm.CltConstants;
import com.ericsson.nfvo.icm.util.DBUtility;
import com.ericsson.nfvo.icm.util.DatasourceManager;
import com.ericsson.nfvo.icm.util.EnvironsUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.serialization.ByteArrayDeserializer;
import org.apache.log4j.PropertyConfigurator;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * What the agent tests share: the agent's logging and database, the task JSON a user sends, the
 * wait for the agent's consumer groups and the messages on a topic.
 */
public class TaskMessages {

	/** Configures the agent's logging and data source and returns the collection database. */
	public static JdbcTemplate jdbc() {
		PropertyConfigurator.configure(EnvironsUtil.FILE_AGENT_LOGGER);
		DatasourceManager.getInstance().configure(EnvironsUtil.FILE_AGENT_DS);
		return DBUtility.jdbcTemplateOf(CltConstants.DB_CONN_NAME);
	}

	/**
	 * A task message, as KafkaProductUtil.main sends one, whose collectStrategyInfoList holds the
	 * given keyEnName/keyValue pairs. A null strategyType is left out of the JSON text.
	 */
	public static JSONObject task(int taskId, String strategyId, Object strategyType, String... pairs) {
		JSONArray list = new JSONArray();
		for (int i = 0; i < pairs.length; i += 2) {
			JSONObject row = new JSONObject();
			row.put("keyEnName", pairs[i]);
			row.put("keyValue", pairs[i + 1]);
			list.add(row);
		}
		JSONObject strategy = new JSONObject();
		strategy.put("list", list);
		JSONObject task = new JSONObject();
		task.put("collectStrategyInfoList", strategy.toJSONString());
		task.put("taskId", taskId);
		task.put("strategyId", strategyId);
		task.put("strategyType", strategyType);
		return task;
	}

	/** Waits until each of the agent's consumer groups holds its partitions, so no message is sent before it. */
	public static void awaitStable(String... groups) throws Exception {
		kafka.admin.AdminClient admin = kafka.admin.AdminClient.createSimplePlaintext("127.0.0.1:9092");
		try {
			for (String group : groups) {
				long deadline = System.currentTimeMillis() + 60000;
				while (!"Stable".equals(admin.describeConsumerGroup(group, 5000).state())
						&& System.currentTimeMillis() < deadline) {
					Thread.sleep(200);
				}
			}
		} finally {
			admin.close();
		}
	}

	/** Messages on topic, read from the start, until n contain marker. */
	public static List<JSONObject> messages(String topic, String marker, int n, long timeoutMs) {
		Properties p = new Properties();
		p.put("bootstrap.servers", "127.0.0.1:9092");
		p.put("group.id", "test-" + UUID.randomUUID());
		p.put("auto.offset.reset", "earliest");
		p.put("key.deserializer", ByteArrayDeserializer.class.getName());
		p.put("value.deserializer", ByteArrayDeserializer.class.getName());
		List<JSONObject> found = new ArrayList<JSONObject>();
		long deadline = System.currentTimeMillis() + timeoutMs;
		try (KafkaConsumer<byte[], byte[]> consumer = new KafkaConsumer<byte[], byte[]>(p)) {
			consumer.subscribe(Collections.singletonList(topic));
			while (found.size() < n && System.currentTimeMillis() < deadline) {
				for (ConsumerRecord<byte[], byte[]> r : consumer.poll(500)) {
					String value = new String(r.value(), StandardCharsets.UTF_8);
					if (value.contains(marker)) {
						found.add(JSONObject.parseObject(value));
					}
				}
			}
		}
		return found;
	}
}
