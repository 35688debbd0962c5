package com.ericsson.nfvo.icm.adapter.performance.protocol.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.TaskMessages;
import com.ericsson.nfvo.icm.collect.util.TaskVoUtil;
import com.ericsson.nfvo.icm.util.EnvironsUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Stream;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * What the ftp-task tests share: the hosts, the EMS input on both servers, the task JSON a user
 * sends, the wait for the task status and the PM collection that FTP and SFTP both run.
 */
public class FtpTasks {

	/** Folder on the EMS FTP and SFTP servers that holds the input of src/test/resources/ftp. */
	public static final String REMOTE_DIR = "/data/";

	public static JdbcTemplate boot() throws Exception {
		JdbcTemplate jdbc = TaskMessages.jdbc();
		hosts.LocalHosts.startKafka();
		hosts.LocalHosts.startFtp();
		hosts.LocalHosts.startSftp();
		for (String home : Arrays.asList(hosts.LocalHosts.FTP_EMS_HOME, hosts.LocalHosts.SFTP_HOME)) {
			Path dir = Files.createDirectories(Paths.get(home + REMOTE_DIR));
			try (Stream<Path> in = Files.list(Paths.get("src/test/resources/ftp"))) {
				for (Path f : (Iterable<Path>) in::iterator) {
					Files.copy(f, dir.resolve(f.getFileName()), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		return jdbc;
	}

	/** The task message with its collectStrategyInfoList rows, as KafkaProductUtil.main sends one. */
	public static String taskJson(int taskId, String dataType, String ftpType, int port, String password,
			String fileRegex, String ouid) {
		return TaskMessages.task(taskId, "ftpt", "0", "datasource_ouid", ouid, "datasource_name", "ems-" + ouid,
				"adapter_version", "v1", "vendor_id", "1", "protocol_type", "ftp", "data_type", dataType,
				"ftp_type", ftpType, "ftp_ip", "127.0.0.1", "ftp_port", String.valueOf(port), "ftp_user", "ems",
				"ftp_password", password, "ftp_mode", "0", "datasource_path", REMOTE_DIR + fileRegex).toJSONString();
	}

	/** Folder that FtpTool and SftpTool download the task's files into (vendor 1 is vendor1). */
	public static File localDir(int taskId, String dataType, String ouid) {
		return new File(EnvironsUtil.DIR_APP_CONF_DEV_DATA + dataType + "/vendor1/ftp/v1/ems-" + ouid + "/" + taskId);
	}

	/** Sends the task with its cm_collect_task row in place and returns the status it ends with. */
	public static Integer run(JdbcTemplate jdbc, int taskId, String json) throws Exception {
		jdbc.update("delete from cm_collect_task where task_id = ?", taskId);
		jdbc.update("insert into cm_collect_task (task_id, task_protocol_type) values (?, ?)", taskId, "ftp");
		TaskVoUtil.send(json);
		long deadline = System.currentTimeMillis() + 60000;
		Integer status = null;
		while (status == null && System.currentTimeMillis() < deadline) {
			Thread.sleep(200);
			status = jdbc.queryForObject("select status from cm_collect_task where task_id = ?", Integer.class, taskId);
		}
		jdbc.update("delete from cm_collect_task where task_id = ?", taskId);
		return status;
	}

	public static TreeSet<String> names(File dir) {
		String[] names = dir.list();
		return new TreeSet<String>(names == null ? Arrays.<String>asList() : Arrays.asList(names));
	}

	public static void delete(File dir) throws IOException {
		if (dir.exists()) {
			try (Stream<Path> s = Files.walk(dir.toPath())) {
				List<Path> all = Arrays.asList(s.toArray(Path[]::new));
				for (int i = all.size() - 1; i >= 0; i--) {
					Files.delete(all.get(i));
				}
			}
		}
	}

	/**
	 * A PM task over ftpType: only the files matching the path's name part come down, go out on the
	 * PM topic and onto the web FTP, and the status becomes 2.
	 */
	public static void pmFilesCollected(JdbcTemplate jdbc, int taskId, String ftpType, int port) throws Exception {
		String ouid = "ftpt-" + ftpType;
		File local = localDir(taskId, "PM", ouid);
		delete(local);
		TreeSet<String> expected = new TreeSet<String>(Arrays.asList("EMS-" + ouid + "-PM-NE1-20240101.csv",
				"EMS-" + ouid + "-PM-NE2-20240101.csv"));
		for (String name : expected) {
			new File(hosts.LocalHosts.FTP_WEB_HOME + "pm/" + name).delete();
		}

		Integer status = run(jdbc, taskId, taskJson(taskId, "PM", ftpType, port, "ems", "PM-", ouid));

		assertEquals(Integer.valueOf(2), status);
		assertEquals(expected, names(local));
		for (String name : expected) {
			assertTrue(name, new File(hosts.LocalHosts.FTP_WEB_HOME + "pm/" + name).isFile());
		}
		TreeSet<String> sent = new TreeSet<String>();
		for (JSONObject msg : TaskMessages.messages("icm-pm", ouid, 2, 30000)) {
			sent.add(msg.getString("fileName"));
		}
		assertEquals(expected, sent);
	}
}
