package com.ericsson.nfvo.icm.rm;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.TaskMessages;
import com.ericsson.nfvo.icm.rm.flow.CltDtlConsumer;
import com.ericsson.nfvo.icm.rm.flow.MonitorJob;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import hosts.LocalHosts;

/**
 * The branches the pim flow rests on, each detail handed to the detail consumer's syncData as the
 * detail topic delivers it: relations and chassis ids of the sync plugins, a detail whose device the
 * PIM does not serve, and a batch task without details that MonitorJob closes.
 */
public class PimSyncBranchTest {

	private static final String BASE = "/api/pim/cm/v1/";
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

	private static void copy(String resource) throws Exception {
		File dest = new File(LocalHosts.REST_DIR + BASE.substring(1) + resource);
		dest.getParentFile().mkdirs();
		try (InputStream in = PimSyncBranchTest.class.getResourceAsStream("/pim/" + resource)) {
			Files.copy(in, dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** Removes every row the eight test devices leave in the device tables. */
	static void cleanDevices(JdbcTemplate jdbc) {
		for (String id : PimFlowTest.IDS) {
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
