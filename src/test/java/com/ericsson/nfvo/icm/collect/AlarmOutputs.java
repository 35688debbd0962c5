package com.ericsson.nfvo.icm.collect;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.serialization.ByteArrayDeserializer;

/**
 * What the alarm tests send and read: a task JSON in the form of the task topic, HTTP posts, the
 * ES documents of the alarm index and the messages on the alarm topic.
 */
public class AlarmOutputs {

	/** A task message whose collectStrategyInfoList holds the given keyEnName/keyValue pairs. */
	public static String task(String strategyType, String... pairs) {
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
		task.put("taskId", 990900);
		task.put("strategyId", "990900");
		if (strategyType != null) {
			task.put("strategyType", strategyType);
		}
		return task.toJSONString();
	}

	/** POSTs body with the X-Auth-Token header; returns the status. */
	public static int post(String url, String token, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		c.setRequestProperty("X-Auth-Token", token);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		int status = c.getResponseCode();
		c.disconnect();
		return status;
	}

	/** The _source of each document of type in the alarm index cm_alarm, polled until n contain marker. */
	public static List<JSONObject> esDocs(String type, String marker, int n, long timeoutMs) throws Exception {
		long deadline = System.currentTimeMillis() + timeoutMs;
		List<JSONObject> found = new ArrayList<JSONObject>();
		while (System.currentTimeMillis() < deadline) {
			found.clear();
			String body = get("http://127.0.0.1:9200/cm_alarm/" + type + "/_search?size=100");
			if (body != null) {
				JSONArray hits = JSONObject.parseObject(body).getJSONObject("hits").getJSONArray("hits");
				for (int i = 0; i < hits.size(); i++) {
					JSONObject source = hits.getJSONObject(i).getJSONObject("_source");
					if (source.toJSONString().contains(marker)) {
						found.add(source);
					}
				}
				if (found.size() >= n) {
					break;
				}
			}
			Thread.sleep(500);
		}
		return found;
	}

	/** Messages on the alarm topic icm-alarm, read from the start, until n contain marker. */
	public static List<JSONObject> alarmMessages(String marker, int n, long timeoutMs) {
		Properties p = new Properties();
		p.put("bootstrap.servers", "127.0.0.1:9092");
		p.put("group.id", "alarm-test-" + UUID.randomUUID());
		p.put("auto.offset.reset", "earliest");
		p.put("key.deserializer", ByteArrayDeserializer.class.getName());
		p.put("value.deserializer", ByteArrayDeserializer.class.getName());
		List<JSONObject> found = new ArrayList<JSONObject>();
		long deadline = System.currentTimeMillis() + timeoutMs;
		try (KafkaConsumer<byte[], byte[]> consumer = new KafkaConsumer<byte[], byte[]>(p)) {
			consumer.subscribe(java.util.Collections.singletonList("icm-alarm"));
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

	private static String get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (c.getResponseCode() != 200) {
				return null;
			}
			try (InputStream in = c.getInputStream()) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[8192];
				int len;
				while ((len = in.read(b)) > 0) {
					buf.write(b, 0, len);
				}
				return new String(buf.toByteArray(), StandardCharsets.UTF_8);
			}
		} finally {
			c.disconnect();
		}
	}
}
