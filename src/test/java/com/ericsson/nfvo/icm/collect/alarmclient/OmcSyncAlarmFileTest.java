package com.ericsson.nfvo.icm.collect.alarmclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.TaskMessages;
import com.ericsson.nfvo.icm.collect.AlarmOutputs;
import com.ericsson.nfvo.icm.collect.util.EsClientUtil;
import com.ericsson.nfvo.icm.collect.util.TaskVoUtil;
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
import org.junit.Test;

/**
 * The alarmSeq jump from 103 to 1200 in omc/alarms.txt makes the client ask the stand-in for a
 * sync file; it is fetched from the EMS FTP and each of its lines is forwarded to ES and Kafka.
 */
public class OmcSyncAlarmFileTest {

	@Test
	public void sequenceJumpFetchesAndForwardsSyncFile() throws Exception {
		LocalHosts.startKafka();
		LocalHosts.startElasticsearch();
		LocalHosts.startFtp();
		Path remote = Paths.get(LocalHosts.FTP_EMS_HOME + OmcServer.SYNC_FILE);
		Files.createDirectories(remote.getParent());
		Files.copy(Paths.get("src/test/resources/omc/alarm-sync.txt"), remote, StandardCopyOption.REPLACE_EXISTING);
		File local = new File(EnvironsUtil.DIR_APP_CONF_DEV_DATA + "alarmsync", remote.getFileName().toString());
		local.delete();
		LocalHosts.startOmc("src/test/resources/omc/alarms.txt");
		PropertyConfigurator.configure(EnvironsUtil.FILE_AGENT_LOGGER);
		DatasourceManager.getInstance().configure(EnvironsUtil.FILE_AGENT_DS);
		EsClientUtil.startES();

		TaskVoUtil.send(OmcRealTimeAlarmTest.task(990802, "omc"));
		Set<String> expected = new HashSet<String>(Arrays.asList("omc-sync-1", "omc-sync-2", "omc-sync-3"));

		List<JSONObject> docs = AlarmOutputs.esDocs("cm_synthe_omc_alarm", "omc-sync-", 3, 60000);
		Set<String> docIds = new HashSet<String>();
		for (JSONObject doc : docs) {
			docIds.add(doc.getJSONObject("alarm_text").getString("alarmId"));
		}
		assertEquals(expected, docIds);
		assertEquals(3, docs.size());
		assertTrue(local.isFile());

		List<JSONObject> messages = TaskMessages.messages("icm-alarm", "omc-sync-", 3, 30000);
		Set<String> messageIds = new HashSet<String>();
		for (JSONObject message : messages) {
			messageIds.add(message.getString("AlarmId"));
		}
		assertEquals(expected, messageIds);
		assertEquals(3, messages.size());
	}
}
