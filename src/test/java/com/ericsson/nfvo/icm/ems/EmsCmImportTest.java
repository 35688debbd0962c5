/*
 * Runs one CM task over FTP through FtpTasks and checks the file and the database rows it leaves.
 * Every row this test creates has an object_id starting with ftpt-. deleteRows removes those rows
 * both before the test and after it, and the local download directory and the web file are deleted
 * first. That way the status, the file and the rows checked afterwards can only come from this
 * run.
 */
package com.ericsson.nfvo.icm.ems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ericsson.nfvo.icm.adapter.performance.protocol.ftp.FtpTasks;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * A CM task over FTP: the gzipped XML comes down, goes onto the web FTP, and its two NEs and their
 * child objects land in cm_ne, cm_device, cm_device_ci and cm_device_ci_ext.
 */
public class EmsCmImportTest {

	private static JdbcTemplate jdbc;

	@BeforeClass
	public static void boot() throws Exception {
		jdbc = FtpTasks.boot();
	}

	@After
	public void deleteRows() {
		for (String table : Arrays.asList("cm_ne", "cm_device", "cm_device_ci", "cm_device_ci_ext")) {
			// Deletes only rows whose object_id starts with ftpt-, so other rows in these tables
			// are left alone.
			jdbc.update("delete from " + table + " where object_id like 'ftpt-%'");
		}
	}

	@Test
	public void cmXmlImported() throws Exception {
		// Also runs first, to clear rows left by a run that stopped partway.
		deleteRows();
		File local = FtpTasks.localDir(970301, "CM", "ftpt-cm");
		FtpTasks.delete(local);
		File web = new File(hosts.LocalHosts.FTP_WEB_HOME + "cm/EMS-ftpt-cm-CM-20240101.xml.gz");
		// Deleting the web file first means isFile below proves this run uploaded it.
		web.delete();

		Integer status = FtpTasks.run(jdbc, 970301, FtpTasks.taskJson(970301, "CM", "ftp", 2121, "ems", "CM-", "ftpt-cm"));

		// Status 2 is what the finished task returns here.
		assertEquals(Integer.valueOf(2), status);
		assertTrue(web.isFile());
		List<Map<String, Object>> ne = jdbc.queryForList(
				"select object_id, dn, management_ip_address, hardware_platform, vnf_instance_id from cm_ne where object_id like 'ftpt-%' order by object_id");
		assertEquals(2, ne.size());
		// The rows are ordered by object_id, so ftpt-ne-1 comes first and ftpt-ne-2 second.
		assertEquals("DC=ems,SubNetwork=1,ManagedElement=ftpt-ne-1", ne.get(0).get("dn"));
		assertEquals("10.0.0.1", ne.get(0).get("management_ip_address"));
		assertEquals("x86-a", ne.get(0).get("hardware_platform"));
		assertEquals("vnf-2", ne.get(1).get("vnf_instance_id"));
		// concat_ws joins the columns with '|', so each row can be compared as a single string.
		assertEquals(Arrays.asList("ftpt-ne-1|vEPC|1|vendor1|2.1", "ftpt-ne-2|vIMS|1|vendor1|3.0"), jdbc.queryForList(
				"select concat_ws('|', object_id, object_class, vendor_id, vendor, sw_version) from cm_device where object_id like 'ftpt-%' order by object_id",
				String.class));
		assertEquals(Arrays.asList("ftpt-vnfc-1|VNFC|VNFC one|ftpt-ne-1", "ftpt-vnfc-2|VNFC|VNFC two|ftpt-ne-2"), jdbc.queryForList(
				"select concat_ws('|', object_id, object_class, name, device_id) from cm_device_ci where object_id like 'ftpt-%' order by object_id",
				String.class));
		// Ordered by object_id and then attr_code, so Cpu comes before Memory for ftpt-vnfc-1.
		assertEquals(Arrays.asList("ftpt-vnfc-1|Cpu|4", "ftpt-vnfc-1|Memory|8192", "ftpt-vnfc-2|Cpu|2"), jdbc.queryForList(
				"select concat_ws('|', object_id, attr_code, attr_value) from cm_device_ci_ext where object_id like 'ftpt-%' order by object_id, attr_code",
				String.class));
	}
}
