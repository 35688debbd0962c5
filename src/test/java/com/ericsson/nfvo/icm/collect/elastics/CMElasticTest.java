/*
 * Tests CMElastic and EsTcpServiceImpl against one Elasticsearch node and checks each result with
 * plain HTTP reads instead of the code under test. Counts go through count(), which refreshes the
 * index before reading _count, so writes are visible at once. The first test expects exactly two
 * documents after its two writes, so it needs the cm_synthe_alarm type to be empty when it starts.
 * The bulk test must call stop before it reads the log or the count.
 */
package com.ericsson.nfvo.icm.collect.elastics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.elasticsearch.search.SearchHits;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * CMElastic's calls against the local node: writeToCMES over REST (9200), then matchQuery,
 * deleteById and deleteAllData over the transport client (9300). Each effect is read back over
 * http. EsTcpServiceImpl's bulk processor logs a document that the index rejects, and its stop
 * waits for the bulks still running.
 */
public class CMElasticTest {

	private static final String TYPE_URL = "http://127.0.0.1:9200/cm_col_alarm/cm_synthe_alarm/";

	@BeforeClass
	public static void startHosts() throws Exception {
		// Starts the node once for the class, and both tests share it.
		hosts.LocalHosts.startElasticsearch();
	}

	@Test
	public void writeFindDeleteAndClear() throws Exception {
		CMElastic.writeToCMES("cmt-1", "TESTALARM", "{\"alarmTitle\":\"link down\"}");
		CMElastic.writeToCMES("cmt-2", "TESTALARM", "{\"alarmTitle\":\"disk full\"}");
		// Two only if the type held no documents of its own before this test.
		assertEquals(2, count());

		SearchHits hits = CMElastic.matchQuery("cmt-1");
		assertEquals(1, hits.getTotalHits());
		// The stored source wraps the JSON passed to writeToCMES under alarm_text, so alarmTitle
		// is read one level down.
		assertEquals("link down", JSONObject.parseObject(hits.getAt(0).getSourceAsString())
				.getJSONObject("alarm_text").getString("alarmTitle"));

		CMElastic.deleteById("cmt-1");
		// A GET by id gives 404 once the document is deleted, without waiting for a refresh.
		assertEquals(404, http("GET", TYPE_URL + "cmt-1").getResponseCode());
		assertEquals(1, count());

		CMElastic.deleteAllData();
		assertEquals(0, count());
	}

	@Test
	public void bulkRejectsAreLoggedAndStopWaits() throws Exception {
		EsTcpServiceImpl es = new EsTcpServiceImpl();
		assertTrue(es.start());
		StringWriter log = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
		// Captures what EsTcpServiceImpl logs. The appender is removed in finally so later output
		// does not keep going into this writer.
		Logger.getLogger(EsTcpServiceImpl.class).addAppender(appender);
		try {
			// bulkValue becomes a number with the first document, so the object in the second is refused
			assertTrue(es.doHandlePut("bulk_test", "bulk-number", "{\"bulkValue\":1}"));
			assertTrue(es.doHandlePut("bulk_test", "bulk-object", "{\"bulkValue\":{\"x\":1}}"));
			// Together with the two puts above this makes 2502 puts, and the refused one leaves
			// 2501.
			for (int i = 0; i < 2500; i++) {
				assertTrue(es.doHandlePut("bulk_test", "bulk-" + i, "{\"bulkValue\":" + i + "}"));
			}
			// stop has to come before the checks below, because it waits for the bulks still
			// running; without it the refused item might not be logged or indexed yet.
			es.stop();
		} finally {
			Logger.getLogger(EsTcpServiceImpl.class).removeAppender(appender);
		}
		assertTrue(log.toString().contains("ERROR"));
		// The log line names the refused document by its id in brackets.
		assertTrue(log.toString().contains("[bulk-object]"));
		// Refreshes so that _count includes every document the stopped bulks wrote.
		http("POST", "http://127.0.0.1:9200/cm_alarm/_refresh").getResponseCode();
		try (InputStream in = http("GET", "http://127.0.0.1:9200/cm_alarm/bulk_test/_count").getInputStream();
				Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			// 2502 puts minus the refused bulk-object gives 2501.
			assertEquals(2501, JSONObject.parseObject(s.next()).getIntValue("count"));
		}
	}

	private static int count() throws Exception {
		// Without this refresh, documents written just before might not be counted yet.
		http("POST", "http://127.0.0.1:9200/cm_col_alarm/_refresh").getResponseCode();
		try (InputStream in = http("GET", TYPE_URL + "_count").getInputStream();
				Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return JSONObject.parseObject(s.next()).getIntValue("count");
		}
	}

	/**
	 * Only the method is set here. The request goes out when the caller first asks for the
	 * response code or the input stream.
	 */
	private static HttpURLConnection http(String method, String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		return c;
	}
}
