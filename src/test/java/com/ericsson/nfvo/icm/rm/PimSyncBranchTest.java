package com.ericsson.nfvo.icm.rm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.TaskMessages;
import com.ericsson.nfvo.icm.rm.domain.Task;
import com.ericsson.nfvo.icm.rm.flow.CltDtlConsumer;
import com.ericsson.nfvo.icm.rm.flow.CmKafkaProducer;
import com.ericsson.nfvo.icm.rm.flow.MonitorJob;
import com.ericsson.nfvo.icm.rm.service.MsgHandleService;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.support.TransactionSynchronizationManager;

import hosts.LocalHosts;

/**
 * The branches the pim flow rests on, each detail handed to the detail consumer's syncData as the
 * detail topic delivers it: relations and chassis ids of the sync plugins, a detail whose device the
 * PIM does not serve, failed syncs of the plugins that hold a transaction, reports without a vendor,
 * ports or a port peer, chassis components numbered per array, a batch task without details that
 * MonitorJob closes, and a detail whose message the producer could not send.
 */
public class PimSyncBranchTest {

	private static final String BASE = "/api/pim/cm/v1/";
	/** Devices that the tests below serve as edited copies of the samples. */
	private static final String[] EDITED_IDS = { "CH-2", "SW-2", "SW-3", "SW-4", "FW-2" };
	private static JdbcTemplate jdbc;
	private final String taskId = "pim-branch-" + System.nanoTime();
	private int seq;

	@BeforeClass
	public static void boot() throws Exception {
		jdbc = TaskMessages.jdbc();
		serveDevices();
	}

	@After
	public void cleanUp() {
		jdbc.update("delete from cm_rm_task_dtl where task_id = ?", taskId);
		jdbc.update("delete from cm_rm_task where task_id = ?", taskId);
		jdbc.update("delete from cm_rm_batch where batch_no = ?", "pimb_" + taskId);
		cleanDevices(jdbc);
	}

	@Test
	public void chassisAndServerWriteRelationAndChassisId() throws Exception {
		sync("Systems", "SYS-1", "S");
		sync("Chassis", "CH-1", "S");
		assertEquals("CH-1", jdbc.queryForObject("select chassis_id from cm_server_system where object_id = 'SYS-1'", String.class));
		assertEquals(BASE + "Chassis/CH-1", jdbc.queryForObject(
				"select chassis_url from cm_server_system where object_id = 'SYS-1'", String.class));
		assertEquals(Integer.valueOf(1), jdbc.queryForObject("select count(*) from cm_device_relation where device_id = 'SYS-1'"
				+ " and rela_device_id = 'CH-1' and rela_type = 'OVERLAYING_ON'", Integer.class));
	}

	@Test
	public void diskArrayChassisRelationsGetTwoIds() throws Exception {
		sync("DiskArrayChassis", "DAC-1", "S");
		assertEquals(Integer.valueOf(2), jdbc.queryForObject(
				"select count(distinct dev_rela_id) from cm_device_relation where device_id = 'DAC-1'", Integer.class));
	}

	@Test
	public void deviceMissingOnPimFailsDetail() throws Exception {
		sync("StorageServices", "SS-404", "F");
		assertEquals(Integer.valueOf(0), jdbc.queryForObject("select count(*) from cm_device where object_id = 'SS-404'",
				Integer.class));
	}

	@Test
	public void loadPluginsReleaseTransactionWhenSyncFails() throws Exception {
		// The first five classes are the plugins that open a transaction when built. Each fails once
		// in collect (a device the PIM lacks) and once in addAndMod (a report without Status or
		// RecoveryInterval).
		for (int i = 0; i < 5; i++) {
			sync(PimFlowTest.CLASSES[i], PimFlowTest.IDS[i] + "-404", "F");
			JSONObject bad = sample(PimFlowTest.CLASSES[i], PimFlowTest.IDS[i], PimFlowTest.IDS[i] + "-BAD");
			bad.remove("Status");
			bad.remove("RecoveryInterval");
			serve(PimFlowTest.CLASSES[i], bad);
			sync(PimFlowTest.CLASSES[i], bad.getString("Id"), "F");
		}
	}

	@Test
	public void switchAndFirewallWithoutVendorPortsOrPeerLoad() throws Exception {
		JSONObject sw2 = sample("Switches", "SW-1", "SW-2");
		sw2.put("Manufacturer", "OTHERV");
		JSONObject fw2 = sample("Firewalls", "FW-1", "FW-2");
		fw2.put("Manufacturer", "OTHERV");
		JSONObject sw3 = sample("Switches", "SW-1", "SW-3");
		sw3.remove("Ports");
		JSONObject sw4 = sample("Switches", "SW-1", "SW-4");
		JSONObject port = sw4.getJSONObject("Ports").getJSONArray("Members").getJSONObject(0);
		port.put("ConnectedDevicePortMacAddress", new JSONArray());
		port.remove("ConnectedDevicePortIPAddress");
		for (JSONObject device : new JSONObject[] { sw2, fw2, sw3, sw4 }) {
			String cls = device.containsKey("SwitchType") ? "Switches" : "Firewalls";
			serve(cls, device);
			sync(cls, device.getString("Id"), "S");
		}
		assertEquals("FW-2:0:OTHERV,SW-2:0:OTHERV", jdbc.queryForObject("select group_concat(concat(object_id, ':', vendor_id,"
				+ " ':', vendor) order by object_id) from cm_device where object_id in ('SW-2', 'FW-2')", String.class));
		assertEquals(Integer.valueOf(0), jdbc.queryForObject("select count(*) from cm_port where device_id = 'SW-3'", Integer.class));
		assertEquals(Integer.valueOf(1), jdbc.queryForObject("select count(*) from cm_port where device_id = 'SW-4'"
				+ " and connected_device_port_mac is null and connected_device_port_ip is null", Integer.class));
	}

	@Test
	public void chassisComponentsNumberedPerArrayKeepOwnRows() throws Exception {
		JSONObject ch2 = sample("Chassis", "CH-1", "CH-2");
		ch2.getJSONObject("Thermal").getJSONArray("Fans").getJSONObject(0).put("MemberId", "0");
		ch2.getJSONObject("Thermal").getJSONArray("Temperatures").getJSONObject(0).put("MemberId", "0");
		ch2.getJSONObject("Power").getJSONArray("PowerSupplies").getJSONObject(0).put("MemberId", "0");
		serve("Chassis", ch2);
		sync("Chassis", "CH-2", "S");
		assertEquals(Integer.valueOf(6), jdbc.queryForObject(
				"select count(distinct object_id) from cm_device_ci where device_id = 'CH-2'", Integer.class));
		assertEquals(Integer.valueOf(19), jdbc.queryForObject("select count(*) from cm_device_ci c join cm_device_ci_ext e"
				+ " on e.object_id = c.object_id where c.device_id = 'CH-2'", Integer.class));
	}

	@Test
	public void batchTaskWithoutDetailsCloses() throws Exception {
		final String batchNo = "pimb_" + taskId;
		jdbc.update("insert into cm_rm_batch (batch_no, exec_state, msg_cnt, start_time) values (?, 'R', 1, now())", batchNo);
		jdbc.update("insert into cm_rm_task (task_id, batch_no, res_class, exec_state, create_time) values (?, ?, 'Switches', 'R', now())",
				taskId, batchNo);
		MonitorJob job = new MonitorJob();
		job.start();
		try {
			PimFlowTest.await(new Callable<String>() {
				public String call() {
					return jdbc.queryForObject("select exec_state from cm_rm_batch where batch_no = ?", String.class, batchNo)
							.equals("S") ? "S" : null;
				}
			});
		} finally {
			job.setRunning(false);
		}
		assertEquals("S", jdbc.queryForObject("select exec_state from cm_rm_task where task_id = ?", String.class, taskId));
	}

	/**
	 * With no broker and ZooKeeper gone after the producer started, the detail's message is not sent
	 * and the detail keeps its state I.
	 */
	@Test
	public void detailWhoseSendFailsStaysUnsent() throws Exception {
		LocalHosts.startZooKeeper();
		CmKafkaProducer.getInstance();
		LocalHosts.stopZooKeeper();
		jdbc.update("insert into cm_rm_task_dtl (task_id, seq, req_url, obj_class, obj_id, is_del, vim_id, exec_state)"
				+ " values (?, 1, ?, 'Switches', 'SW-1', 'N', 'pim1', 'I')", taskId, BASE + "Switches/SW-1");
		assertTrue(new MsgHandleService().runTask2mq(new Task(taskId, "R", null, "pimCmResChanges", null, null, null), "N", "N"));
		assertEquals("I", jdbc.queryForObject("select exec_state from cm_rm_task_dtl where task_id = ? and seq = 1",
				String.class, taskId));
	}

	/** Hands one detail to the detail consumer and checks the state it ends in. */
	private void sync(String objClass, String objId, String state) throws Exception {
		seq++;
		jdbc.update("insert into cm_rm_task_dtl (task_id, seq, req_url, obj_class, obj_id, is_del, vim_id, exec_state)"
				+ " values (?, ?, ?, ?, ?, 'N', 'pim1', 'U')", taskId, seq, BASE + objClass + "/" + objId, objClass, objId);
		JSONObject detail = new JSONObject();
		detail.put("taskId", taskId);
		detail.put("seq", String.valueOf(seq));
		detail.put("reqUri", BASE + objClass + "/" + objId);
		detail.put("needClt", "Y");
		detail.put("objClass", objClass);
		detail.put("objId", objId);
		detail.put("isDel", "N");
		detail.put("vimId", "pim1");
		new CltDtlConsumer().syncData(detail.toJSONString().getBytes(StandardCharsets.UTF_8));
		assertFalse(objClass + " left its transaction open", TransactionSynchronizationManager.isActualTransactionActive());
		assertEquals(objClass, state, jdbc.queryForObject("select exec_state from cm_rm_task_dtl where task_id = ? and seq = ?",
				String.class, taskId, seq));
	}

	/** Starts the REST stand-in and puts the eight lists and devices of src/test/resources/pim into its folder. */
	static void serveDevices() throws Exception {
		LocalHosts.startRest(LocalHosts.REST_DIR);
		for (int i = 0; i < PimFlowTest.CLASSES.length; i++) {
			String cls = PimFlowTest.CLASSES[i];
			copy(cls + ".json");
			copy(cls + "/" + PimFlowTest.IDS[i] + ".json");
		}
	}

	/** The sample device of cls, its id replaced by newId wherever it occurs. */
	private static JSONObject sample(String cls, String id, String newId) throws Exception {
		String text = new String(Files.readAllBytes(Paths.get(PimSyncBranchTest.class.getResource("/pim/" + cls + "/" + id
				+ ".json").toURI())), StandardCharsets.UTF_8);
		return JSONObject.parseObject(text.replace(id, newId));
	}

	/** Puts the device into the REST stand-in's folder under its class and Id. */
	private static void serve(String cls, JSONObject device) throws Exception {
		File dest = new File(LocalHosts.REST_DIR + BASE.substring(1) + cls + "/" + device.getString("Id") + ".json");
		Files.write(dest.toPath(), device.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	private static void copy(String resource) throws Exception {
		File dest = new File(LocalHosts.REST_DIR + BASE.substring(1) + resource);
		dest.getParentFile().mkdirs();
		try (InputStream in = PimSyncBranchTest.class.getResourceAsStream("/pim/" + resource)) {
			Files.copy(in, dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** Removes every row the eight test devices and the edited copies leave in the device tables. */
	static void cleanDevices(JdbcTemplate jdbc) {
		for (String[] ids : new String[][] { PimFlowTest.IDS, EDITED_IDS }) {
			for (String id : ids) {
				jdbc.update("delete from cm_device_ci_ext where object_id in (select object_id from cm_device_ci where device_id = ?)", id);
				jdbc.update("delete from cm_device_ci where device_id = ?", id);
				jdbc.update("delete from cm_device_relation where device_id = ? or rela_device_id = ?", id, id);
				jdbc.update("delete from cm_port where device_id = ?", id);
				for (String table : new String[] { "cm_device", "cm_device_config", "cm_server_chassis", "cm_server_system",
						"cm_switch", "cm_firewall", "cm_dsm", "cm_diskarray_chassis", "cm_diskarray_system", "cm_storage_server" }) {
					jdbc.update("delete from " + table + " where object_id = ?", id);
				}
			}
		}
	}
}
