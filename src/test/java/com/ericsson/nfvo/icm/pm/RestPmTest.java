package com.ericsson.nfvo.icm.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.TaskMessages;
import com.ericsson.nfvo.icm.collect.util.TaskVoUtil;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import hosts.LocalHosts;
import hosts.RestStandIn;

/**
 * PM files over REST, both kinds of restful pm task given to TaskVoUtil.send: the periodic one
 * (strategyType 0) moves the stored file URIs of vim1 inside the window, the history one
 * (strategyType 2) moves the files the PIM lists. Files land in the web FTP under /pm with one
 * message each on the PM topic, and the task status reads 2. A file that fails to come down or to
 * go up is not announced, leaves status 3 and, for the periodic task, stays to be fetched again.
 */
public class RestPmTest {

	private static final String PERIOD_DIR = "api/vim/pm/v1/files/";
	private static final String HISTORY_DIR = "api/pim/pm/v1/files/";
	private static final File WEB_PM = new File(LocalHosts.FTP_WEB_HOME + "pm");
	private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private static JdbcTemplate jdbc;
	private final String dataSourceId = "pm-ds-" + System.nanoTime();
	private int taskId;

	@BeforeClass
	public static void boot() throws Exception {
		jdbc = TaskMessages.jdbc();
		LocalHosts.startZooKeeper();
		LocalHosts.startKafka();
		LocalHosts.startFtp();
		LocalHosts.startRest(LocalHosts.REST_DIR);
		copy("vim-1000.csv", PERIOD_DIR + "20240101-10:00:00.csv");
		copy("vim-1015.csv", PERIOD_DIR + "20240101-10:15:00.csv");
		copy("vim-1100.csv", PERIOD_DIR + "20240101-11:00:00.csv");
		copy("ListHistoryMetrics.json", "api/pim/pm/v1/ListHistoryMetrics.json");
		copy("metrics-a.csv", HISTORY_DIR + "metrics-a.csv");
		copy("metrics-b.csv", HISTORY_DIR + "metrics-b.csv");
	}

	@After
	public void cleanUp() {
		jdbc.update("delete from cm_file_report_info where vim_id = 'vim1' and (file_uri like ? or file_uri like ?)",
				"/" + PERIOD_DIR + "%", "/" + HISTORY_DIR + "%");
		jdbc.update("delete from cm_collect_task where task_id = ?", taskId);
	}

	@Test
	public void periodMovesFilesInWindow() throws Exception {
		taskId = 991101;
		String[] names = { "20240101-10:00:00.csv", "20240101-10:15:00.csv", "20240101-11:00:00.csv" };
		for (String name : names) {
			jdbc.update("insert into cm_file_report_info (vim_id, file_uri, src_type) values ('vim1', ?, 'vim')",
					"/" + PERIOD_DIR + name);
			new File(WEB_PM, "vim-vim1-" + name).delete();
		}
		send(0, "vim", "2024-01-01 09:30:00", "2024-01-01 10:30:00");

		List<JSONObject> messages = await(2, "vim-vim1-" + names[0], "vim-vim1-" + names[1]);
		assertFalse(new File(WEB_PM, "vim-vim1-" + names[2]).exists());
		assertEquals("/pm", messages.get(0).getString("storagePath"));
		assertEquals(Integer.valueOf(2), jdbc.queryForObject(
				"select count(*) from cm_file_report_info where vim_id = 'vim1' and file_uri like ? and download_status = 1",
				Integer.class, "/" + PERIOD_DIR + "%"));
	}

	@Test
	public void historyMovesListedFiles() throws Exception {
		taskId = 991102;
		new File(WEB_PM, "pim-vim1-metrics-a.csv").delete();
		new File(WEB_PM, "pim-vim1-metrics-b.csv").delete();
		send(2, "pim", "2024-01-01 09:00:00", "2024-01-01 09:30:00");

		List<JSONObject> messages = await(2, "pim-vim1-metrics-a.csv", "pim-vim1-metrics-b.csv");
		assertEquals("/pm", messages.get(0).getString("storagePath"));
		boolean asked = false;
		for (String request : RestStandIn.requests()) {
			asked |= request.startsWith("GET /api/pim/pm/v1/ListHistoryMetrics?NfvoId=nfvo1&qType=pim"
					+ "&StartTime=2024-01-01%2009:00:00&EndTime=2024-01-01%2009:30:00 token=vim1-token");
		}
		assertTrue(asked);
		assertEquals(Integer.valueOf(2), jdbc.queryForObject(
				"select count(*) from cm_file_report_info where vim_id = 'vim1' and file_uri like ?", Integer.class,
				"/" + HISTORY_DIR + "%"));
	}

	@Test
	public void periodFailedTransfersLeaveStatus3() throws Exception {
		// the stand-in lacks this file, so its download fails
		taskId = 991103;
		jdbc.update("insert into cm_file_report_info (vim_id, file_uri, src_type) values ('vim1', ?, 'vim')",
				"/" + PERIOD_DIR + "20240101-10:05:00.csv");
		send(0, "vim", "2024-01-01 09:30:00", "2024-01-01 10:30:00");
		assertEquals(Integer.valueOf(3), awaitStatus(3));
		cleanUp();

		// this file comes down, but a folder of its name on the web FTP makes its upload fail; it stays
		// to be fetched again
		taskId = 991104;
		String name = "20240101-10:10:00.csv";
		copy("vim-1000.csv", PERIOD_DIR + name);
		jdbc.update("insert into cm_file_report_info (vim_id, file_uri, src_type) values ('vim1', ?, 'vim')",
				"/" + PERIOD_DIR + name);
		File blocked = new File(WEB_PM, "vim-vim1-" + name);
		blocked.delete();
		blocked.mkdirs();
		try {
			send(0, "vim", "2024-01-01 09:30:00", "2024-01-01 10:30:00");
			assertEquals(Integer.valueOf(3), awaitStatus(3));
			assertEquals(Integer.valueOf(0), jdbc.queryForObject(
					"select download_status from cm_file_report_info where vim_id = 'vim1' and file_uri = ?",
					Integer.class, "/" + PERIOD_DIR + name));
		} finally {
			blocked.delete();
		}
	}

	@Test
	public void historyAnnouncesOnlyTransferredFiles() throws Exception {
		taskId = 991105;
		// the PIM lists metrics-b.csv, the last of its list, but cannot serve it
		new File(LocalHosts.REST_DIR + HISTORY_DIR + "metrics-b.csv").delete();
		new File(WEB_PM, "pim-vim1-metrics-a.csv").delete();
		try {
			send(2, "pim", "2024-01-01 09:00:00", "2024-01-01 09:30:00");
			assertEquals(Integer.valueOf(3), awaitStatus(3));
			List<String> names = new ArrayList<String>();
			for (JSONObject message : TaskMessages.messages("icm-pm", dataSourceId, 2, 8000)) {
				names.add(message.getString("fileName"));
			}
			assertEquals(Arrays.asList("pim-vim1-metrics-a.csv"), names);
		} finally {
			copy("metrics-b.csv", HISTORY_DIR + "metrics-b.csv");
		}
	}

	private static void copy(String resource, String target) throws Exception {
		File dest = new File(LocalHosts.REST_DIR + target);
		dest.getParentFile().mkdirs();
		try (InputStream in = RestPmTest.class.getResourceAsStream("/pm/" + resource)) {
			Files.copy(in, dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** Stores the task row and sends the task the way the task topic hands it over. */
	private void send(int strategyType, String srcType, String start, String end) throws Exception {
		jdbc.update("insert into cm_collect_task (task_id, datasource_name, task_protocol_type, status) values (?, ?, 'restful', 1)",
				taskId, "PM_REST_" + srcType);
		JSONObject task = TaskMessages.task(taskId, "pm-" + taskId, strategyType, "datasource_id", dataSourceId,
				"datasource_name", "PM_REST_" + srcType, "protocol_type", "restful", "data_type", "pm", "vendor_id", "1",
				"adapter_version", "v1", "nfvo_id", "nfvo1", "vim_id", "vim1", "src_type", srcType);
		task.put("startTime", TIME.parse(start).getTime());
		task.put("endTime", TIME.parse(end).getTime());
		TaskVoUtil.send(task.toJSONString());
	}

	/**
	 * Waits for the files on the web FTP and their messages on the PM topic, then checks that each
	 * message names one of the files and that the task status reads 2.
	 */
	private List<JSONObject> await(int count, String... files) throws Exception {
		long deadline = System.currentTimeMillis() + 60000;
		for (String file : files) {
			while (!new File(WEB_PM, file).exists() && System.currentTimeMillis() < deadline) {
				Thread.sleep(200);
			}
			assertTrue(file, new File(WEB_PM, file).exists());
		}
		List<JSONObject> messages = TaskMessages.messages("icm-pm", dataSourceId, count, deadline - System.currentTimeMillis());
		assertEquals(count, messages.size());
		List<String> names = new ArrayList<String>();
		for (JSONObject message : messages) {
			names.add(message.getString("fileName"));
		}
		for (String file : files) {
			assertTrue(names.toString(), names.contains(file));
		}
		while (!Integer.valueOf(2).equals(status()) && System.currentTimeMillis() < deadline) {
			Thread.sleep(200);
		}
		assertEquals(Integer.valueOf(2), status());
		return messages;
	}

	/** Polls the task status until it reads expected, for at most a minute, and returns the last value. */
	private Integer awaitStatus(int expected) throws Exception {
		long deadline = System.currentTimeMillis() + 60000;
		while (!Integer.valueOf(expected).equals(status()) && System.currentTimeMillis() < deadline) {
			Thread.sleep(200);
		}
		return status();
	}

	private Integer status() {
		return jdbc.queryForObject("select status from cm_collect_task where task_id = ?", Integer.class, taskId);
	}
}
