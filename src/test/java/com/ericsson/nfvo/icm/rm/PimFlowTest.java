/*
 * Boots the collector against ZooKeeper, Kafka and the served PIM devices, then follows one
 * restful pim cm task through to its device tables. A DelRes change then marks SW-1 deleted. The
 * test method sets the static batchNo, and cleanUp later uses it to remove that batch with its
 * tasks and details. The other test calls RestfulProtocol directly on one instance for two vims.
 * await polls the database, because all of this work finishes asynchronously.
 */
package com.ericsson.nfvo.icm.rm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.TaskMessages;
import com.ericsson.nfvo.icm.collect.resource.PimCmKafkaProducer;
import com.ericsson.nfvo.icm.collect.resource.RestfulProtocol;
import com.ericsson.nfvo.icm.collect.util.TaskVoUtil;
import com.ericsson.nfvo.icm.collect.vo.TaskVo;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import hosts.LocalHosts;

/**
 * A restful pim cm task given to TaskVoUtil.send: the eight lists and devices served by the REST
 * stand-in end as device rows, the tasks and the batch in S; then a DelRes change message on the
 * list topic tombstones the switch. A second run on one RestfulProtocol uses the vim of its own task.
 */
public class PimFlowTest {

	static final String[] CLASSES = { "Chassis", "Systems", "Switches", "Firewalls", "DSMs", "DiskArrayChassis",
			"DiskArraySystems", "StorageServices" };
	/**
	 * Each of these ids must end up as exactly one live cm_device row for pim1 and one
	 * cm_device_config row.
	 */
	static final String[] IDS = { "CH-1", "SYS-1", "SW-1", "FW-1", "DSM-1", "DAC-1", "DAS-1", "SS-1" };

	private static JdbcTemplate jdbc;
	/**
	 * If the test fails before setting this, it stays null, and the "= ?" deletes in cleanUp then
	 * match no rows.
	 */
	private static String batchNo;

	@BeforeClass
	public static void boot() throws Exception {
		jdbc = TaskMessages.jdbc();
		LocalHosts.startZooKeeper();
		LocalHosts.startKafka();
		// Devices are served and old device rows removed before the collector starts, so the first
		// task sees only this data.
		PimSyncBranchTest.serveDevices();
		PimSyncBranchTest.cleanDevices(jdbc);
		new CollectMain().bootCollect();
		// Waits on the list and detail topics before any task is sent.
		TaskMessages.awaitStable("icm-agent-cm-list", "icm-agent-cm-detail");
	}

	@AfterClass
	public static void cleanUp() {
		// The order of these deletes matters. Tasks are deleted first, found through their
		// tombstone detail rows. The detail rows go next, found through the batch's tasks, so they
		// must go before those tasks are removed.
		String delDtl = "select task_id from cm_rm_task_dtl where obj_id = 'SW-1' and is_del = 'Y'";
		jdbc.update("delete from cm_rm_task where task_id in (" + delDtl + ")");
		jdbc.update("delete from cm_rm_task_dtl where (obj_id = 'SW-1' and is_del = 'Y') or task_id in"
				+ " (select task_id from cm_rm_task where batch_no = ?)", batchNo);
		jdbc.update("delete from cm_rm_task where batch_no = ?", batchNo);
		jdbc.update("delete from cm_rm_batch where batch_no = ?", batchNo);
		PimSyncBranchTest.cleanDevices(jdbc);
	}

	@Test
	public void pimTaskFillsDeviceTablesAndDelResTombstones() throws Exception {
		// Cuts the start down to whole seconds, so a start_time stored in the same second still
		// passes >=. For example, 12345 ms becomes 12000.
		long start = System.currentTimeMillis() / 1000 * 1000;
		TaskVoUtil.send(TaskMessages.task(995001, "pim-cm", 0, "datasource_id", "pim-cm", "datasource_name", "PIM_CM",
				"protocol_type", "restful", "data_type", "cm", "nfvo_id", "nfvo1", "vim_id", "pim1", "src_type", "pim")
				.toJSONString());
		batchNo = await(new Callable<String>() {
			public String call() {
				// In Java "\\_" becomes \_ in SQL, which makes the underscore a literal character
				// in LIKE instead of a single-character wildcard.
				List<String> done = jdbc.queryForList("select batch_no from cm_rm_batch where batch_no like 'pim1\\_%'"
						+ " and start_time >= ? and exec_state = 'S'", String.class, new java.sql.Timestamp(start));
				return done.isEmpty() ? null : done.get(0);
			}
		});
		// The batch counts 8 messages, one for each served id.
		assertEquals(Integer.valueOf(8), count("select msg_cnt from cm_rm_batch where batch_no = ?", batchNo));
		assertEquals(Integer.valueOf(8), count("select count(*) from cm_rm_task where batch_no = ? and exec_state = 'S'", batchNo));
		assertEquals(Integer.valueOf(8), count("select count(*) from cm_rm_task_dtl d join cm_rm_task t on t.task_id = d.task_id"
				+ " where t.batch_no = ? and d.exec_state = 'S'", batchNo));
		for (String id : IDS) {
			assertEquals(id, Integer.valueOf(1), count("select count(*) from cm_device where object_id = ? and vim_id = 'pim1'"
					+ " and delete_state <> 'Y'", id));
			assertEquals(id, Integer.valueOf(1), count("select count(*) from cm_device_config where object_id = ?", id));
		}
		for (String id : new String[] { "CH-1", "SYS-1", "DSM-1", "DAC-1", "DAS-1", "SS-1" }) {
			assertTrue(id, count("select count(*) from cm_device_ci where device_id = ?", id) > 0);
		}
		// Across CH-1's ci objects there must be 19 ext rows in all.
		assertEquals(Integer.valueOf(19), count("select count(*) from cm_device_ci c join cm_device_ci_ext e"
				+ " on e.object_id = c.object_id where c.device_id = 'CH-1'"));
		assertEquals(Integer.valueOf(1), count("select count(*) from cm_port where device_id = 'SW-1'"));
		assertEquals(Integer.valueOf(1), count("select count(*) from cm_device_relation where device_id in ('CH-1', 'SYS-1')"
				+ " and rela_device_id in ('CH-1', 'SYS-1')"));
		// Each type table must hold exactly one of the eight ids.
		for (String table : new String[] { "cm_server_chassis", "cm_server_system", "cm_switch", "cm_firewall", "cm_dsm",
				"cm_diskarray_chassis", "cm_diskarray_system", "cm_storage_server" }) {
			assertEquals(table, Integer.valueOf(1), count("select count(*) from " + table + " where object_id in ('CH-1',"
					+ " 'SYS-1', 'SW-1', 'FW-1', 'DSM-1', 'DAC-1', 'DAS-1', 'SS-1')"));
		}

		JSONObject change = JSONObject.parseObject("{\"VimId\":\"pim1\",\"DelRes\":{\"Switches\":"
				+ "[{\"URL\":\"/api/pim/cm/v1/Switches/SW-1\"}]}}");
		JSONObject message = new JSONObject();
		message.put("object_type", "pimCmResChanges");
		message.put("msgContent", change);
		// The change goes onto the list topic as a pimCmResChanges message whose content is the
		// DelRes body.
		PimCmKafkaProducer.getInstance().sendMsg(message);
		// Waits until the tombstone detail for SW-1 and its task are both S; only then is
		// delete_state checked.
		assertNotNull(await(new Callable<String>() {
			public String call() {
				List<String> task = jdbc.queryForList("select d.task_id from cm_rm_task_dtl d join cm_rm_task t"
						+ " on t.task_id = d.task_id where d.obj_id = 'SW-1' and d.is_del = 'Y' and t.exec_state = 'S'"
						+ " and d.exec_state = 'S'", String.class);
				return task.isEmpty() ? null : task.get(0);
			}
		}));
		assertEquals("Y", jdbc.queryForObject("select delete_state from cm_device where object_id = 'SW-1'", String.class));
	}

	/** A second run on the same instance for a vim without a cm_vim_info row ends its batch as F. */
	@Test
	public void secondRunForUnknownVimFails() throws Exception {
		// pimx has a cm_vim_info row and pimy does not.
		jdbc.update("insert into cm_vim_info (vim_id, vim_api, vim_token, nfvo_id) values"
				+ " ('pimx', 'http://127.0.0.1:8089/pimx', 'pimx-token', 'nfvo1')");
		try {
			RestfulProtocol protocol = new RestfulProtocol();
			// Both runs use the same instance, so the second one failing with -1 and ending as F
			// shows it looked up the vim of its own task instead of reusing pimx.
			assertEquals(0, protocol.executeProtocol(pimTask("pimx")));
			assertEquals(-1, protocol.executeProtocol(pimTask("pimy")));
			assertEquals("F", jdbc.queryForObject("select exec_state from cm_rm_batch where batch_no like 'pimy\\_%'",
					String.class));
		} finally {
			// Removes the batches of both runs whether the asserts passed or not.
			jdbc.update("delete from cm_rm_batch where batch_no like 'pimx\\_%' or batch_no like 'pimy\\_%'");
			jdbc.update("delete from cm_vim_info where vim_id = 'pimx'");
		}
	}

	private static TaskVo pimTask(String vimId) {
		// transform builds the TaskVo directly, without going through TaskVoUtil.send.
		return TaskVoUtil.transform(TaskMessages.task(995002, "pim-cm", 0, "protocol_type", "restful", "data_type", "cm",
				"nfvo_id", "nfvo1", "vim_id", vimId, "src_type", "pim").toJSONString());
	}

	private static Integer count(String sql, Object... args) {
		return jdbc.queryForObject(sql, Integer.class, args);
	}

	/** Polls until the call gives a value, for at most two minutes. */
	static String await(Callable<String> call) throws Exception {
		// Calls once at once and then every 500 ms. A null result means not ready yet, and the
		// assert fails if it is still null after two minutes.
		long deadline = System.currentTimeMillis() + 120000;
		String value = call.call();
		while (value == null && System.currentTimeMillis() < deadline) {
			Thread.sleep(500);
			value = call.call();
		}
		assertNotNull("timed out", value);
		return value;
	}
}
