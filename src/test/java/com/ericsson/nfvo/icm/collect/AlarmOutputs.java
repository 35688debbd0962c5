package com.ericsson.nfvo.icm.collect;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.TaskMessages;
import com.ericsson.nfvo.icm.collect.util.EsClientUtil;

import hosts.LocalHosts;
import hosts.RestStandIn;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * What the alarm tests share: their set-up, HTTP posts, the requests the REST stand-in saw and the
 * ES documents of the alarm index.
 */
public class AlarmOutputs {

	/** The hosts, logging, data source and ES client of the alarm HTTP tests; returns the database. */
	public static JdbcTemplate boot() throws Exception {
		LocalHosts.startKafka();
		LocalHosts.startElasticsearch();
		LocalHosts.startRest(LocalHosts.REST_DIR);
		JdbcTemplate jdbc = TaskMessages.jdbc();
		EsClientUtil.startES();
		return jdbc;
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

	/** Waits until a request from the from-th on starts with prefix and contains each of parts. */
	public static void awaitRequest(int from, String prefix, String... parts) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < deadline) {
			synchronized (RestStandIn.requests()) {
				for (String r : RestStandIn.requests().subList(from, RestStandIn.requests().size())) {
					boolean all = r.startsWith(prefix);
					for (String part : parts) {
						all &= r.contains(part);
					}
					if (all) {
						return;
					}
				}
			}
			Thread.sleep(200);
		}
		throw new AssertionError("no request " + prefix + " with " + Arrays.toString(parts) + " in "
				+ RestStandIn.requests());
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
