package com.ericsson.nfvo.icm.collect.alarmclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.TaskMessages;
import com.ericsson.nfvo.icm.collect.AlarmOutputs;
import com.ericsson.nfvo.icm.collect.util.EsClientUtil;
import com.ericsson.nfvo.icm.collect.util.TaskVoUtil;
import com.ericsson.nfvo.icm.rm.CltConstants;
import com.ericsson.nfvo.icm.util.DBUtility;
import com.ericsson.nfvo.icm.util.DatasourceManager;
import com.ericsson.nfvo.icm.util.EnvironsUtil;

import hosts.LocalHosts;
import hosts.OmcServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.PropertyConfigurator;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * A socket task against the OMC stand-in fed with omc/alarms.txt: each real-time alarm becomes one
 * ES document and one mapped message on the alarm topic. The alarmSeq jump from 103 to 1200 makes
 * the client fetch the sync file from the EMS FTP and forward each of its lines the same way. A
 * wrong key ends the task with status 3.
 */
public class OmcRealTimeAlarmTest {

	private static final int FAILED_TASK_ID = 990801;

	private static File syncFile;

	@BeforeClass
	public static void boot() throws Exception {
		LocalHosts.startKafka();
		LocalHosts.startElasticsearch();
		LocalHosts.startFtp();
		Path remote = Paths.get(LocalHosts.FTP_EMS_HOME + OmcServer.SYNC_FILE);
		Files.createDirectories(remote.getParent());
		Files.copy(Paths.get("src/test/resources/omc/alarm-sync.txt"), remote, StandardCopyOption.REPLACE_EXISTING);
		syncFile = new File(EnvironsUtil.DIR_APP_CONF_DEV_DATA + "alarmsync", remote.getFileName().toString());
		syncFile.delete();
		LocalHosts.startOmc("src/test/resources/omc/alarms.txt");
		PropertyConfigurator.configure(EnvironsUtil.FILE_AGENT_LOGGER);
		DatasourceManager.getInstance().configure(EnvironsUtil.FILE_AGENT_DS);
		EsClientUtil.startES();
	}

	/** A socket task for the stand-in at 127.0.0.1:65432, user omc, with the EMS FTP for file sync. */
	static String task(int taskId, String key) {
		return TaskMessages.task(taskId, "990900", null, "protocol_type", "socket",
				"socket_ip", "127.0.0.1", "socket_port", "65432", "socket_user", "omc", "socket_pwd", key,
				"vendor_id", "2", "datasource_ouid", "9008", "datasource_name", "T8_OMC_FM_SOCKET",
				"ftp_type", "FTP", "ftp_ip", "127.0.0.1", "ftp_port", "2121", "ftp_user", "ems", "ftp_password", "ems")
				.toJSONString();
	}

	@Test
	public void realTimeAndSyncedAlarmsGoToEsAndKafka() throws Exception {
		TaskVoUtil.send(task(990800, "omc"));
		Set<String> expected = new HashSet<String>(Arrays.asList("omc-rt-1", "omc-rt-2", "omc-rt-3", "omc-rt-4"));

		List<JSONObject> docs = AlarmOutputs.esDocs("cm_synthe_omc_alarm", "omc-rt-", 4, 60000);
		Set<String> docIds = new HashSet<String>();
		for (JSONObject doc : docs) {
			assertEquals("OMCALARM", doc.getString("col_name"));
			docIds.add(doc.getJSONObject("alarm_text").getString("alarmId"));
		}
		assertEquals(4, docs.size());
		assertEquals(expected, docIds);

		List<JSONObject> messages = TaskMessages.messages("icm-alarm", "omc-rt-", 4, 30000);
		Set<String> messageIds = new HashSet<String>();
		for (JSONObject message : messages) {
			assertEquals("ERICSSON", message.getString("vendor_name"));
			messageIds.add(message.getString("AlarmId"));
		}
		assertEquals(4, messages.size());
		assertEquals(expected, messageIds);

		Set<String> synced = new HashSet<String>(Arrays.asList("omc-sync-1", "omc-sync-2", "omc-sync-3"));
		docs = AlarmOutputs.esDocs("cm_synthe_omc_alarm", "omc-sync-", 3, 60000);
		docIds.clear();
		for (JSONObject doc : docs) {
			docIds.add(doc.getJSONObject("alarm_text").getString("alarmId"));
		}
		assertEquals(3, docs.size());
		assertEquals(synced, docIds);
		assertTrue(syncFile.isFile());
		messages = TaskMessages.messages("icm-alarm", "omc-sync-", 3, 30000);
		messageIds.clear();
		for (JSONObject message : messages) {
			messageIds.add(message.getString("AlarmId"));
		}
		assertEquals(3, messages.size());
		assertEquals(synced, messageIds);
	}

	@Test
	public void failedLoginEndsTaskWithStatus3() throws Exception {
		JdbcTemplate jdbc = DBUtility.jdbcTemplateOf(CltConstants.DB_CONN_NAME);
		jdbc.update("delete from cm_collect_task where task_id = ?", FAILED_TASK_ID);
		jdbc.update("insert into cm_collect_task (task_id) values (?)", FAILED_TASK_ID);
		try {
			TaskVoUtil.send(task(FAILED_TASK_ID, "wrong-key"));
			// three connect rounds with 60 s between them
			long deadline = System.currentTimeMillis() + 300000;
			Integer status = null;
			while (System.currentTimeMillis() < deadline && status == null) {
				Thread.sleep(1000);
				status = jdbc.queryForObject("select status from cm_collect_task where task_id = ?", Integer.class, FAILED_TASK_ID);
			}
			assertEquals(Integer.valueOf(3), status);
		} finally {
			jdbc.update("delete from cm_collect_task where task_id = ?", FAILED_TASK_ID);
		}
	}
}
