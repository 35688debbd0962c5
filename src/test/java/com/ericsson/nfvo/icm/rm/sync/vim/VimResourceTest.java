package com.ericsson.nfvo.icm.rm.sync.vim;

import static org.junit.Assert.assertEquals;

import com.ericsson.nfvo.icm.TaskMessages;
import com.ericsson.nfvo.icm.collect.util.TaskVoUtil;
import com.ericsson.nfvo.icm.rm.CollectMain;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.zip.GZIPOutputStream;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.ByteArraySerializer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.springframework.jdbc.core.JdbcTemplate;

import hosts.LocalHosts;

/**
 * VIM resource collection for vim6. First a restful vim cm task, given to TaskVoUtil.send, loads
 * the resource file that the REST stand-in serves; then the VIM's two change messages on the list
 * topic update the rows; then, after a list message that fails, a VM moves to another host. Each
 * test builds on the rows of the one before.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VimResourceTest {

	private static JdbcTemplate jdbc;

	@BeforeClass
	public static void boot() throws Exception {
		jdbc = TaskMessages.jdbc();
		// Running cleanUp first as well removes rows left by a run that stopped before
		// @AfterClass, so counts such as "exactly one vim6 batch" can hold.
		cleanUp();
		// The vim6 row has to exist before the collector boots; cleanUp deletes it last, after
		// every row that carries vim6.
		jdbc.update("insert into cm_vim_info (vim_id, vim_api, vim_token, nfvo_id) values ('vim6', 'http://127.0.0.1:8089', 'vim6-token', 'nfvo1')");
		LocalHosts.startZooKeeper();
		LocalHosts.startKafka();
		LocalHosts.startRest(LocalHosts.REST_DIR);
		File list = new File(LocalHosts.REST_DIR + "api/vim/cm/v1/ListResDetails.json");
		File gz = new File(LocalHosts.REST_DIR + "files/vim6/vim6-res.json.gz");
		list.getParentFile().mkdirs();
		gz.getParentFile().mkdirs();
		Files.write(list.toPath(), resource("ListResDetails.json"));
		// Closing the GZIPOutputStream through try-with-resources writes the gzip trailer; without
		// it the served file would be a truncated archive.
		try (OutputStream out = new GZIPOutputStream(new FileOutputStream(gz))) {
			out.write(resource("vim6-res.json"));
		}
		// Started only after Kafka and the files exist, so the consumers can join and the task's
		// downloads find their files.
		new CollectMain().bootCollect();
		// The consumers start at the latest offset, so wait until both have joined.
		TaskMessages.awaitStable("icm-agent-cm-list", "icm-agent-cm-detail");
	}

	@AfterClass
	public static void cleanUp() {
		jdbc.update("delete from cm_rm_task_dtl where vim_id = 'vim6'");
		// In the Java literal, "\\_" reaches MariaDB as \_, which makes LIKE match a literal
		// underscore; a bare _ would match any character. The resp_text clause catches vimCm
		// tasks, which carry no vim6 batch number.
		jdbc.update("delete from cm_rm_task where batch_no like 'vim6\\_%' or (res_class like 'vimCm%' and resp_text like '%\"VimId\":\"vim6\"%')");
		jdbc.update("delete from cm_rm_batch where batch_no like 'vim6\\_%'");
		jdbc.update("delete from cm_device_relation where device_id like 'vim6-%'");
		jdbc.update("delete from cm_device_config where object_id like 'vim6-%'");
		jdbc.update("delete from cm_device_ci_ext where object_id like 'vim6-%'");
		jdbc.update("delete from cm_device_ci where object_id like 'vim6-%'");
		jdbc.update("delete from cm_device where vim_id = 'vim6'");
		// 'vim6%' without a hyphen also covers the ResPool row whose id is just 'vim6' and the
		// 'vim6/AZ_…' style ids.
		for (String table : Arrays.asList("cm_vim_group", "cm_vim_group_cf", "cm_vim_az", "cm_vim_ha", "cm_vim_host", "cm_vim_vm")) {
			jdbc.update("delete from " + table + " where object_id like 'vim6%'");
		}
		jdbc.update("delete from cm_vim_info where vim_id = 'vim6'");
	}

	@Test
	public void test1VimTaskLoadsResourceFile() throws Exception {
		TaskVoUtil.send(TaskMessages.task(996001, "vim6-cm", 0, "datasource_name", "VIM_CM_vim6", "protocol_type", "restful",
				"data_type", "cm", "src_type", "vim", "nfvo_id", "nfvo1", "vim_id", "vim6").toJSONString());

		// await re-runs the count every 500 ms for up to 90 s until exactly one vim6 batch is in
		// state S, then asserts it.
		await("select count(*) from cm_rm_batch where batch_no like 'vim6\\_%' and exec_state = 'S'", 1);
		assertEquals(1, count("select count(*) from cm_rm_task where batch_no like 'vim6\\_%' and res_class = 'ListResDetails' and exec_state = 'S'"));
		// Group ids are the bare VIM id for the ResPool and vim6/AZ_<name> or vim6/HA_<name> for
		// the others, so 'vim6' sorts first.
		assertEquals(Arrays.asList("vim6:ResPool", "vim6/AZ_az1:AZ", "vim6/AZ_az2:AZ", "vim6/HA_ha1:HA", "vim6/HA_ha2:HA"),
				strings("select concat(object_id, ':', object_class) from cm_vim_group where vim_id = 'vim6' order by object_id"));
		assertEquals(1, count("select count(*) from cm_vim_group_cf where object_id = 'vim6'"));
		assertEquals(Arrays.asList("vim6/AZ_az1:RegionOne", "vim6/AZ_az2:RegionOne"),
				strings("select concat(object_id, ':', c_region) from cm_vim_az where object_id like 'vim6/%' order by object_id"));
		assertEquals(Arrays.asList("vim6/HA_ha1:az1", "vim6/HA_ha2:az2"),
				strings("select concat(object_id, ':', c_az) from cm_vim_ha where object_id like 'vim6/%' order by object_id"));
		// Host ids take the form vim6/Host_<serial>, and each host's parent_device_id is its HA
		// group.
		assertEquals(Arrays.asList("vim6/Host_SN601:compute-1:vim6/HA_ha1:10.0.6.11/24", "vim6/Host_SN602:compute-2:vim6/HA_ha2:10.0.6.12/24"),
				strings("select concat(d.object_id, ':', d.name, ':', d.parent_device_id, ':', h.mgmt_v4_ip) from cm_device d"
						+ " join cm_vim_host h on h.object_id = d.object_id where d.vim_id = 'vim6' and d.object_class = 'Host' order by d.object_id"));
		assertEquals(Arrays.asList("vim6-vm-1:2:4096", "vim6-vm-2:4:8192", "vim6-vm-3:1:2048"),
				strings("select concat(d.object_id, ':', v.vcpus, ':', v.vrams) from cm_device d"
						+ " join cm_vim_vm v on v.object_id = d.object_id where d.vim_id = 'vim6' and d.object_class = 'VM' order by d.object_id"));
		assertEquals(3, count("select count(*) from cm_device_config where object_id like 'vim6-vm-%'"));
		// Every vNic and vDisk has one ext row: for a nic the value is its IP list as JSON, for a
		// disk its size, giving six joined rows for three VMs.
		assertEquals(Arrays.asList("vim6-nic-1:vNic:vim6-vm-1:[\"192.168.6.11\"]", "vim6-nic-2:vNic:vim6-vm-2:[\"192.168.6.12\"]",
				"vim6-nic-3:vNic:vim6-vm-3:[\"192.168.6.13\"]", "vim6-vm-1vda:vDisk:vim6-vm-1:20", "vim6-vm-2vda:vDisk:vim6-vm-2:40",
				"vim6-vm-3vda:vDisk:vim6-vm-3:10"),
				strings("select concat(c.object_id, ':', c.object_class, ':', c.device_id, ':', e.attr_value) from cm_device_ci c"
						+ " join cm_device_ci_ext e on e.object_id = c.object_id where c.object_id like 'vim6-%' order by c.object_id"));
		// Each VM overlays the host it runs on; test2 and test3 compare against this list.
		assertEquals(Arrays.asList("vim6-vm-1>vim6/Host_SN601", "vim6-vm-2>vim6/Host_SN602", "vim6-vm-3>vim6/Host_SN602"), relations());
	}

	@Test
	public void test2ChangeMessagesUpdateRows() throws Exception {
		// Both messages go through one producer in this order: the resource pool change, then the
		// VM changes.
		send(resource("vimCmRespool.json"), resource("vimCmVmChanges.json"));

		// vimCm task counts accumulate across tests: these two messages make 2, and test3 expects
		// 3.
		await("select count(*) from cm_rm_task where res_class like 'vimCm%' and resp_text like '%\"VimId\":\"vim6\"%' and exec_state = 'S'", 2);
		assertEquals(Arrays.asList("10.0.6.22/24:Controller"),
				strings("select concat(mgmt_v4_ip, ':', host_type) from cm_vim_host where object_id = 'vim6/Host_SN602'"));
		// vm-3 stays in the table but is marked deleted (Y); vm-4 is new.
		assertEquals(Arrays.asList("vim6-vm-1:N", "vim6-vm-2:N", "vim6-vm-3:Y", "vim6-vm-4:N"),
				strings("select concat(object_id, ':', delete_state) from cm_device where vim_id = 'vim6' and object_class = 'VM' order by object_id"));
		assertEquals(2, count("select count(*) from cm_device_ci where device_id = 'vim6-vm-4'"));
		assertEquals(Arrays.asList("vim6-vm-1>vim6/Host_SN601", "vim6-vm-2>vim6/Host_SN602", "vim6-vm-3>vim6/Host_SN602",
				"vim6-vm-4>vim6/Host_SN601"), relations());
	}

	@Test
	public void test3VmMovesHostAfterFailedListMessage() throws Exception {
		// The first message's Members hold plain URLs instead of objects, so it fails after its task
		// row is written; the VM change after it is still stored.
		send("{\"object_type\":\"Switches\",\"msgContent\":{\"VimId\":\"vim6\",\"Members\":[\"/api/pim/cm/v1/Switches/SW-9\"]}}"
				.getBytes(StandardCharsets.UTF_8), ("{\"object_type\":\"vimCmVmChanges\",\"msgContent\":{\"VimId\":\"vim6\","
				+ "\"AddVMs\":[{\"VmId\":\"vim6-vm-1\",\"Name\":\"vm-1\",\"cHost\":\"SN602\",\"vCpus\":\"2\",\"vRams\":\"4096\"}]}}")
				.getBytes(StandardCharsets.UTF_8));

		// The Switches message has res_class Switches rather than vimCm, so only the VM change
		// adds to the count, taking it from 2 to 3.
		await("select count(*) from cm_rm_task where res_class like 'vimCm%' and resp_text like '%\"VimId\":\"vim6\"%' and exec_state = 'S'", 3);
		// Only vim6-vm-1 changes, moving from SN601 to SN602.
		assertEquals(Arrays.asList("vim6-vm-1>vim6/Host_SN602", "vim6-vm-2>vim6/Host_SN602", "vim6-vm-3>vim6/Host_SN602",
				"vim6-vm-4>vim6/Host_SN601"), relations());
	}

	/** Puts each message on the list topic, in order. */
	private static void send(byte[]... messages) throws Exception {
		Properties props = new Properties();
		props.put("bootstrap.servers", "127.0.0.1:9092");
		// Messages are sent as raw bytes, so keys and values both use the byte-array serializer.
		props.put("key.serializer", ByteArraySerializer.class.getName());
		props.put("value.serializer", ByteArraySerializer.class.getName());
		try (KafkaProducer<byte[], byte[]> producer = new KafkaProducer<byte[], byte[]>(props)) {
			for (byte[] message : messages) {
				// get() blocks until the broker acknowledges each record, so the order holds and
				// the following await starts only once every message is on the topic.
				producer.send(new ProducerRecord<byte[], byte[]>("icm-cm-list", message)).get();
			}
		}
	}

	private static byte[] resource(String name) throws Exception {
		return Files.readAllBytes(Paths.get(VimResourceTest.class.getResource("/vim/" + name).toURI()));
	}

	private static List<String> relations() {
		// Only OVERLAYING_ON relations of vim6- devices count, written as device>host and sorted
		// by device.
		return strings("select concat(device_id, '>', rela_device_id) from cm_device_relation"
				+ " where device_id like 'vim6-%' and rela_type = 'OVERLAYING_ON' order by device_id");
	}

	private static List<String> strings(String sql) {
		return jdbc.queryForList(sql, String.class);
	}

	private static int count(String sql) {
		return jdbc.queryForObject(sql, Integer.class);
	}

	private static void await(String sql, int expected) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 90000;
		while (count(sql) != expected && System.currentTimeMillis() < deadline) {
			Thread.sleep(500);
		}
		// The final assertion repeats the query and uses the SQL as its message, so a timeout
		// shows which count was not reached.
		assertEquals(sql, expected, count(sql));
	}
}
