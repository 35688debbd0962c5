package com.ericsson.nfvo.icm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ericsson.nfvo.icm.kafka.codec.ZkStringSerializer;
import com.ericsson.nfvo.icm.util.EnvironsUtil;

import hosts.LocalHosts;
import hosts.RestStandIn;

import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.I0Itec.zkclient.ZkClient;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

/**
 * The agent's start: AgentDaemonApp.main against the local hosts. A task that already waits on the
 * task topic and a task stored in the task table are both dispatched, and the agent's nodes are in
 * ZooKeeper.
 */
public class AgentDaemonAppTest {

	private static final int STORED_TASK_ID = 990401;
	private static final List<String> dispatched = new ArrayList<String>();

	private static String task(String name, String protocol, String dataType, String srcType) {
		return TaskMessages.task(STORED_TASK_ID, "1", "0", "datasource_name", name, "protocol_type", protocol,
				"data_type", dataType, "src_type", srcType, "vim_id", "vim1", "nfvo_id", "nfvo1").toJSONString();
	}

	@Test
	public void startDispatchesWaitingAndStoredTasks() throws Exception {
		LocalHosts.startKafka();
		LocalHosts.startElasticsearch();
		LocalHosts.startHeartbeat();
		LocalHosts.startRest(LocalHosts.REST_DIR);

		// A restful fm task reads the database as soon as it is dispatched.
		Properties kafka = new Properties();
		kafka.put("bootstrap.servers", "127.0.0.1:9092");
		kafka.put("key.serializer", "org.apache.kafka.common.serialization.ByteArraySerializer");
		kafka.put("value.serializer", "org.apache.kafka.common.serialization.StringSerializer");
		KafkaProducer<byte[], String> producer = new KafkaProducer<byte[], String>(kafka);
		producer.send(new ProducerRecord<byte[], String>("icm-task", task("waiting-task", "restful", "fm", "vim"))).get();
		producer.close();
		ZkClient zk = new ZkClient("127.0.0.1:2181", 10000);
		zk.setZkSerializer(new ZkStringSerializer());
		zk.createPersistent("/myconsumers/icm-agent-task/offsets/icm-task/0", true);
		zk.writeData("/myconsumers/icm-agent-task/offsets/icm-task/0", "-1");

		Properties ds = new Properties();
		ds.load(new FileInputStream(EnvironsUtil.FILE_AGENT_DS));
		Connection db = DriverManager.getConnection(ds.getProperty("jdbc.url"), ds.getProperty("jdbc.username"), ds.getProperty("jdbc.password"));
		db.createStatement().executeUpdate("delete from cm_collect_task where task_id = " + STORED_TASK_ID);
		PreparedStatement insert = db.prepareStatement("insert into cm_collect_task (task_id, task_info) values (?, ?)");
		insert.setInt(1, STORED_TASK_ID);
		insert.setString(2, task("stored-task", "none", "cm", "none"));
		insert.executeUpdate();

		Logger.getLogger("com.ericsson.nfvo.icm.collect.taskmgr.ProcotolParser").addAppender(new AppenderSkeleton() {
			@Override
			protected void append(LoggingEvent event) {
				synchronized (dispatched) {
					dispatched.add(String.valueOf(event.getMessage()));
				}
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		});

		Thread agent = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					AgentDaemonApp.main(new String[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		agent.setDaemon(true);
		agent.start();
		long deadline = System.currentTimeMillis() + 90000;
		while (System.currentTimeMillis() < deadline && !(seen("stored-task") && seen("waiting-task") && asked())) {
			Thread.sleep(200);
		}
		db.createStatement().executeUpdate("delete from cm_collect_task where task_id = " + STORED_TASK_ID);
		db.close();

		assertEquals("icm-agent", zk.readData(EnvironsUtil.PATH_AGENT_ZOO + "agent.name"));
		assertTrue(zk.getChildren(EnvironsUtil.PATH_AGENT_ZOO.substring(0, EnvironsUtil.PATH_AGENT_ZOO.length() - 1)).containsAll(java.util.Arrays.asList(
				"agent.address", "agent.port", "agent.name", "agent.path", "agent.params")));
		assertTrue("stored task dispatched", seen("stored-task"));
		assertTrue("waiting task dispatched", seen("waiting-task"));
		assertTrue("waiting task asked the VIM for its active alarms", asked());
		zk.close();
	}

	private static boolean seen(String name) {
		synchronized (dispatched) {
			for (String message : dispatched) {
				if (message.startsWith(name + " ")) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean asked() {
		synchronized (RestStandIn.requests()) {
			for (String request : RestStandIn.requests()) {
				if (request.startsWith("POST /api/vim/fm/v1/ListActiveAlarms")) {
					return true;
				}
			}
		}
		return false;
	}
}
