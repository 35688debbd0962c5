package com.ericsson.nfvo.icm.collect.alarmclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.TaskMessages;
import com.ericsson.nfvo.icm.collect.AlarmOutputs;
import com.ericsson.nfvo.icm.collect.alarmclient.socket.SocketConstant;
import com.ericsson.nfvo.icm.collect.alarmclient.socket.SocketPacket;
import com.ericsson.nfvo.icm.collect.alarmclient.socket.SocketServer;
import com.ericsson.nfvo.icm.collect.util.EsClientUtil;
import com.ericsson.nfvo.icm.collect.util.TaskVoUtil;
import com.ericsson.nfvo.icm.rm.CltConstants;
import com.ericsson.nfvo.icm.util.DBUtility;
import com.ericsson.nfvo.icm.util.DatasourceManager;
import com.ericsson.nfvo.icm.util.EnvironsUtil;

import hosts.LocalHosts;
import hosts.OmcServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * A socket task against the OMC stand-in fed with omc/alarms.txt: each real-time alarm becomes one
 * ES document and one mapped message on the alarm topic. The alarmSeq jump from 103 to 1200 makes
 * the client fetch the sync file from the EMS FTP and forward each of its lines the same way (a line
 * that is not JSON is passed over). A wrong key ends the task with status 3, and the key stays out
 * of the log. A second stand-in drops the real-time session and the first sync session: both are
 * rebuilt and go on. The demo SocketServer reads a frame that arrives in two parts.
 */
public class OmcRealTimeAlarmTest {

	private static final int FAILED_TASK_ID = 990801;
	private static final int REBUILD_PORT = 65433;
	private static final String REBUILD_SYNC_FILE = "/omc/alarm-sync-rebuild.txt";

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

	/** A socket task for the stand-in at 127.0.0.1:port, user omc, with the EMS FTP for file sync. */
	static String task(int taskId, int port, String key) {
		return TaskMessages.task(taskId, "990900", null, "protocol_type", "socket",
				"socket_ip", "127.0.0.1", "socket_port", String.valueOf(port), "socket_user", "omc", "socket_pwd", key,
				"vendor_id", "2", "datasource_ouid", "9008", "datasource_name", "OMC_FM_SOCKET",
				"ftp_type", "FTP", "ftp_ip", "127.0.0.1", "ftp_port", "2121", "ftp_user", "ems", "ftp_password", "ems")
				.toJSONString();
	}

	@Test
	public void realTimeAndSyncedAlarmsGoToEsAndKafka() throws Exception {
		TaskVoUtil.send(task(990800, OmcServer.PORT, "omc"));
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
		StringWriter log = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
		Logger.getLogger(TaskVoUtil.class).addAppender(appender);
		try {
			TaskVoUtil.send(task(FAILED_TASK_ID, OmcServer.PORT, "wrong-key"));
			Logger.getLogger(TaskVoUtil.class).removeAppender(appender);
			assertTrue(log.toString().contains("socket_pwd"));
			assertFalse(log.toString().contains("wrong-key"));
			// three connect rounds with 60 s between them
			long deadline = System.currentTimeMillis() + 300000;
			Integer status = null;
			while (System.currentTimeMillis() < deadline && status == null) {
				Thread.sleep(1000);
				status = jdbc.queryForObject("select status from cm_collect_task where task_id = ?", Integer.class, FAILED_TASK_ID);
			}
			assertEquals(Integer.valueOf(3), status);
		} finally {
			Logger.getLogger(TaskVoUtil.class).removeAppender(appender);
			jdbc.update("delete from cm_collect_task where task_id = ?", FAILED_TASK_ID);
		}
	}

	@Test
	public void droppedSessionsAreRebuilt() throws Exception {
		Path remote = Paths.get(LocalHosts.FTP_EMS_HOME + REBUILD_SYNC_FILE);
		Files.copy(Paths.get("src/test/resources/omc/alarm-sync-rebuild.txt"), remote, StandardCopyOption.REPLACE_EXISTING);
		new File(EnvironsUtil.DIR_APP_CONF_DEV_DATA + "alarmsync", remote.getFileName().toString()).delete();
		OmcServer omc = new OmcServer(REBUILD_PORT, "src/test/resources/omc/alarms-rebuild.txt", REBUILD_SYNC_FILE);
		omc.dropNextSyncRequest();
		omc.start();
		ByteArrayOutputStream stdout = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(new TeeStream(console, stdout), true));
		try {
			TaskVoUtil.send(task(990803, REBUILD_PORT, "omc"));
			// the session closed after omc-rb-1 is rebuilt at once, and omc-rb-3 (alarmSeq 1400) starts a sync
			assertEquals(3, AlarmOutputs.esDocs("cm_synthe_omc_alarm", "omc-rb-", 3, 30000).size());
			// the sync session closed on its request is rebuilt after 60 s and asks again
			assertEquals(2, AlarmOutputs.esDocs("cm_synthe_omc_alarm", "omc-rbs-", 2, 100000).size());
		} finally {
			System.setOut(console);
		}
		// the login packets, whose body holds the key, are not printed
		assertTrue(stdout.toString().contains("Remote HostAddress and Port : 127.0.0.1:" + REBUILD_PORT));
		assertFalse(stdout.toString().contains(hex(";key=omc")));
	}

	@Test
	public void demoServerReadsSplitFrame() throws Exception {
		Thread server = new Thread(() -> new SocketServer().init());
		server.setDaemon(true);
		server.start();
		SocketPacket packet = new SocketPacket();
		packet.setMsgType(SocketConstant.CLOSECONNALARM);
		packet.setBody("closeConnAlarm;splitFrame=1");
		byte[] frame = packet.getByteStream();
		ByteArrayOutputStream stdout = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(new TeeStream(console, stdout), true));
		try (Socket socket = connect(SocketServer.PORT)) {
			// sync word, type and half the timestamp, then the rest
			socket.getOutputStream().write(frame, 0, 5);
			socket.getOutputStream().flush();
			Thread.sleep(300);
			socket.getOutputStream().write(frame, 5, frame.length - 5);
			socket.getInputStream().read();
		} finally {
			System.setOut(console);
		}
		assertTrue(stdout.toString().contains("msgType : 10"));
		assertTrue(stdout.toString().contains("bodyLen : 27"));
	}

	/** Connects to 127.0.0.1:port, waiting up to 10 s for a listener. */
	private static Socket connect(int port) throws Exception {
		for (int i = 0; ; i++) {
			try {
				return new Socket("127.0.0.1", port);
			} catch (IOException e) {
				if (i == 50) {
					throw e;
				}
				Thread.sleep(200);
			}
		}
	}

	/** The bytes of text as SockeUtil prints them, e.g. "6B 65 79 ". */
	private static String hex(String text) {
		StringBuilder hex = new StringBuilder();
		for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
			hex.append(String.format("%02X ", b));
		}
		return hex.toString();
	}

	/** Writes to two streams. */
	private static class TeeStream extends OutputStream {
		private final OutputStream first;
		private final OutputStream second;

		TeeStream(OutputStream first, OutputStream second) {
			this.first = first;
			this.second = second;
		}

		@Override
		public void write(int b) throws IOException {
			first.write(b);
			second.write(b);
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			first.write(b, off, len);
			second.write(b, off, len);
		}
	}
}
