/*
 * Starts AgentDaemonApp in a daemon thread against local Kafka, ZooKeeper, Elasticsearch,
 * heartbeat and REST hosts, then polls for its effects: dispatch log lines gathered in the shared
 * dispatched list, requests recorded by RestStandIn, ZooKeeper nodes and live threads. Every wait
 * has a deadline and the assertions run after it, so a timeout shows up as a failed assertion
 * rather than a hang. The consumer tests drive KafkaConsumerImpl directly and read its saved
 * offsets back from ZooKeeper.
 */
package com.ericsson.nfvo.icm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ericsson.nfvo.icm.kafka.codec.ZkStringSerializer;
import com.ericsson.nfvo.icm.kafka.consumer.KafkaConsumerImpl;
import com.ericsson.nfvo.icm.kafka.message.MessageHeader;
import com.ericsson.nfvo.icm.kafka.message.MessageListener;
import com.ericsson.nfvo.icm.service.impl.ZookeeperService;
import com.ericsson.nfvo.icm.util.EnvironsUtil;

import hosts.LocalHosts;
import hosts.RestStandIn;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
 * ZooKeeper. Also what the start stands on: the Kafka consumer's offsets across close and start,
 * and a ZooKeeper client that finds no server.
 */
public class AgentDaemonAppTest {

	/**
	 * Rows with this id are deleted before the insert and again after the wait, so a leftover row
	 * from an earlier run cannot break the insert.
	 */
	private static final int STORED_TASK_ID = 990401;
	/**
	 * Written by the appender on the agent's threads and read by the polling test thread, so every
	 * access synchronizes on the list.
	 */
	private static final List<String> dispatched = new ArrayList<String>();

	private static String task(String name, String protocol, String dataType, String srcType) {
		// Both tasks share STORED_TASK_ID and are told apart only by name, which seen looks for at
		// the start of a dispatch message.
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
		// The consumer resumes after the saved offset, as the second test checks, so -1 makes it
		// begin at offset 0 and read the waiting task.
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

		// Registered before the agent starts so that no dispatch message is missed; each message
		// logged by this logger is one that seen can match.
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

		// On a daemon thread, main does not keep the JVM alive. An exception is only printed, so a
		// failed start appears as the waits timing out.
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
		// Polls every 200 ms for up to 90 s, leaving early once both tasks are dispatched and the
		// VIM request has arrived.
		while (System.currentTimeMillis() < deadline && !(seen("stored-task") && seen("waiting-task") && asked())) {
			Thread.sleep(200);
		}
		// Cleanup runs before the assertions so that a failed assertion still leaves the table
		// clean.
		db.createStatement().executeUpdate("delete from cm_collect_task where task_id = " + STORED_TASK_ID);
		db.close();

		assertEquals("icm-agent", zk.readData(EnvironsUtil.PATH_AGENT_ZOO + "agent.name"));
		// getChildren needs the node path without the trailing slash that PATH_AGENT_ZOO ends
		// with, so one character is cut off.
		assertTrue(zk.getChildren(EnvironsUtil.PATH_AGENT_ZOO.substring(0, EnvironsUtil.PATH_AGENT_ZOO.length() - 1)).containsAll(java.util.Arrays.asList(
				"agent.address", "agent.port", "agent.name", "agent.path", "agent.params")));
		assertTrue("stored task dispatched", seen("stored-task"));
		assertTrue("waiting task dispatched", seen("waiting-task"));
		assertTrue("waiting task asked the VIM for its active alarms", asked());
		zk.close();
	}

	/**
	 * A consumer of two topics, each with its partition 0: close saves the offset of the last
	 * message of each topic, and after start each topic goes on from its own next message.
	 */
	@Test
	public void consumerKeepsEachTopicsOffsetAcrossCloseAndStart() throws Exception {
		LocalHosts.startKafka();
		// Topic a gets three messages and b gets one, so once all four are handled the last
		// offsets are 2 and 0, which are the values checked below.
		send("icm-test-a", "a0", "a1", "a2");
		send("icm-test-b", "b0");
		final List<String> received = new ArrayList<String>();
		final KafkaConsumerImpl consumer = new KafkaConsumerImpl();
		consumer.init(consumerProps("icm-test-ab", "icm-test-a,icm-test-b"));
		consumer.receive(new MessageListener() {
			@Override
			public void onMessage(MessageHeader header, byte[] data) {
				consumer.updateCurrentOffset(header.getTopic(), header.getPartitionId(), header.getOffset());
				synchronized (received) {
					received.add(new String(data, StandardCharsets.UTF_8));
				}
			}
		});
		awaitSize(received, 4);
		consumer.close();

		ZkClient zk = new ZkClient("127.0.0.1:2181", 10000);
		zk.setZkSerializer(new ZkStringSerializer());
		// awaitData waits up to 10 s for the value, so a write that lands shortly after close
		// still passes, and a mismatch reports the last value read.
		assertEquals("2", awaitData(zk, "/myconsumers/icm-test-ab/offsets/icm-test-a/0", "2"));
		assertEquals("0", awaitData(zk, "/myconsumers/icm-test-ab/offsets/icm-test-b/0", "0"));
		zk.close();

		synchronized (received) {
			received.clear();
		}
		send("icm-test-a", "a3");
		send("icm-test-b", "b1");
		consumer.start();
		awaitSize(received, 2);
		// The extra second lets any redelivery of an older message arrive, which the size check
		// would then catch.
		Thread.sleep(1000);
		consumer.close();
		synchronized (received) {
			// The TreeSet sorts the messages, because the two topics may arrive in either order;
			// it also hides duplicates, which the size check catches.
			assertEquals(Arrays.asList("a3", "b1"), new ArrayList<String>(new TreeSet<String>(received)));
			assertEquals(2, received.size());
		}
	}

	/**
	 * start right after close, while the listener still handles a message: once that message is
	 * done, the earlier receiver ends and only the new one runs.
	 */
	@Test
	public void startDuringALongMessageLeavesOneReceiver() throws Exception {
		LocalHosts.startKafka();
		send("icm-test-hold", "h0");
		final CountDownLatch handling = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		KafkaConsumerImpl consumer = new KafkaConsumerImpl();
		consumer.init(consumerProps("icm-test-hold", "icm-test-hold"));
		consumer.receive(new MessageListener() {
			@Override
			public void onMessage(MessageHeader header, byte[] data) {
				handling.countDown();
				try {
					release.await(60, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		});
		// close and start run while the first receiver is still blocked inside onMessage.
		assertTrue(handling.await(60, TimeUnit.SECONDS));
		consumer.close();
		consumer.start();
		release.countDown();
		String receiver = "icm-test-hold_icm-test-hold_receiver";
		long deadline = System.currentTimeMillis() + 15000;
		// Waits up to 15 s for the old receiver to end, then counts again and closes before
		// asserting, so the consumer stops even when the count is wrong.
		while (threads(receiver) > 1 && System.currentTimeMillis() < deadline) {
			Thread.sleep(200);
		}
		int receivers = threads(receiver);
		consumer.close();
		assertEquals(1, receivers);
	}

	/** A ZooKeeper client that does not connect in time is closed: it stops trying to connect. */
	@Test
	public void zookeeperClientWithoutServerIsClosed() throws Exception {
		// Binding to port 0 obtains a free port, and closing it at once leaves nothing listening
		// there, so the client cannot connect.
		ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = free.getLocalPort();
		free.close();
		ZookeeperService service = new ZookeeperService();
		service.setHostports("127.0.0.1:" + port);
		service.setTimeout(1000);
		assertNull(service.createClient());
		long deadline = System.currentTimeMillis() + 5000;
		// The ZooKeeper client's connection thread ends its name with the server address in
		// parentheses, so a live thread ending in ":port)" is still trying to connect.
		while (threads(":" + port + ")") > 0 && System.currentTimeMillis() < deadline) {
			Thread.sleep(200);
		}
		assertEquals(0, threads(":" + port + ")"));
	}

	private static Properties consumerProps(String group, String topics) {
		Properties props = new Properties();
		props.put("zookeeper.connect", "127.0.0.1:2181");
		props.put("group.id", group);
		props.put("topic.name", topics);
		// Makes a group with no saved offset start from each partition's first message.
		props.put("auto.offset.reset", "earliest");
		return props;
	}

	private static void send(String topic, String... values) throws Exception {
		Properties kafka = new Properties();
		kafka.put("bootstrap.servers", "127.0.0.1:9092");
		kafka.put("key.serializer", "org.apache.kafka.common.serialization.ByteArraySerializer");
		kafka.put("value.serializer", "org.apache.kafka.common.serialization.StringSerializer");
		KafkaProducer<byte[], String> producer = new KafkaProducer<byte[], String>(kafka);
		for (String value : values) {
			// get waits for each record to be acknowledged, so the values are on the topic, in
			// order, before send returns.
			producer.send(new ProducerRecord<byte[], String>(topic, value)).get();
		}
		producer.close();
	}

	/**
	 * Returns quietly after 60 s even when the list is short, so the shortfall fails a later check
	 * rather than this call.
	 */
	private static void awaitSize(List<String> list, int size) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < deadline) {
			synchronized (list) {
				if (list.size() >= size) {
					return;
				}
			}
			Thread.sleep(100);
		}
	}

	/** The data of path once it equals expected, else after 10 s whatever it holds (null if absent). */
	private static String awaitData(ZkClient zk, String path, String expected) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		// The true argument makes readData return null instead of throwing when the node does not
		// exist.
		String data = zk.readData(path, true);
		while (!expected.equals(data) && System.currentTimeMillis() < deadline) {
			Thread.sleep(200);
			data = zk.readData(path, true);
		}
		return data;
	}

	/** Live threads whose name ends with suffix. */
	private static int threads(String suffix) {
		int n = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.isAlive() && thread.getName().endsWith(suffix)) {
				n++;
			}
		}
		return n;
	}

	private static boolean seen(String name) {
		synchronized (dispatched) {
			for (String message : dispatched) {
				// The trailing space stops a name from matching a longer name that merely starts
				// with it.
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
