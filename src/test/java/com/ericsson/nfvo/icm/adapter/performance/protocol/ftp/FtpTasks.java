package com.ericsson.nfvo.icm.adapter.performance.protocol.ftp;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.collect.util.TaskVoUtil;
import com.ericsson.nfvo.icm.rm.CltConstants;
import com.ericsson.nfvo.icm.util.DBUtility;
import com.ericsson.nfvo.icm.util.DatasourceManager;
import com.ericsson.nfvo.icm.util.EnvironsUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.stream.Stream;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.serialization.ByteArrayDeserializer;
import org.apache.log4j.PropertyConfigurator;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * What the ftp-task tests share: the hosts, the EMS input on both servers, the task JSON a user
 * sends and the wait for the task status.
 */
public class FtpTasks {

	/** Folder on the EMS FTP and SFTP servers that holds the input of src/test/resources/ftp. */
	public static final String REMOTE_DIR = "/data/";

	public static JdbcTemplate boot() throws Exception {
		PropertyConfigurator.configure(EnvironsUtil.FILE_AGENT_LOGGER);
		DatasourceManager.getInstance().configure(EnvironsUtil.FILE_AGENT_DS);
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
		return DBUtility.jdbcTemplateOf(CltConstants.DB_CONN_NAME);
	}

	/** The task message with its collectStrategyInfoList rows, as KafkaProductUtil.main sends one. */
	public static String taskJson(int taskId, String dataType, String ftpType, int port, String password,
			String fileRegex, String ouid) {
		String[][] rows = { { "datasource_ouid", ouid }, { "datasource_name", "ems-" + ouid },
				{ "adapter_version", "v1" }, { "vendor_id", "1" }, { "protocol_type", "ftp" }, { "data_type", dataType },
				{ "ftp_type", ftpType }, { "ftp_ip", "127.0.0.1" }, { "ftp_port", String.valueOf(port) },
				{ "ftp_user", "ems" }, { "ftp_password", password }, { "ftp_mode", "0" },
				{ "datasource_path", REMOTE_DIR + fileRegex } };
		JSONArray list = new JSONArray();
		for (String[] row : rows) {
			JSONObject o = new JSONObject();
			o.put("keyEnName", row[0]);
			o.put("keyValue", row[1]);
			list.add(o);
		}
		JSONObject strategy = new JSONObject();
		strategy.put("list", list);
		JSONObject task = new JSONObject();
		task.put("collectStrategyInfoList", strategy.toJSONString());
		task.put("taskId", taskId);
		task.put("strategyId", "ftpt");
		task.put("strategyType", "0");
		return task.toJSONString();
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

	/** fileName of each message on the PM topic whose dataSourceId is ouid, read until want are all seen. */
	public static TreeSet<String> pmFileNames(String ouid, int want) {
		Properties p = new Properties();
		p.put("bootstrap.servers", "127.0.0.1:9092");
		p.put("group.id", "ftpt-" + System.nanoTime());
		p.put("auto.offset.reset", "earliest");
		TreeSet<String> seen = new TreeSet<String>();
		try (KafkaConsumer<byte[], byte[]> consumer = new KafkaConsumer<byte[], byte[]>(p,
				new ByteArrayDeserializer(), new ByteArrayDeserializer())) {
			consumer.subscribe(Arrays.asList("icm-pm"));
			long deadline = System.currentTimeMillis() + 30000;
			while (seen.size() < want && System.currentTimeMillis() < deadline) {
				for (ConsumerRecord<byte[], byte[]> r : consumer.poll(500)) {
					JSONObject msg = JSONObject.parseObject(new String(r.value(), java.nio.charset.StandardCharsets.UTF_8));
					if (ouid.equals(msg.getString("dataSourceId"))) {
						seen.add(msg.getString("fileName"));
					}
				}
			}
		}
		return seen;
	}
}
