package com.ericsson.nfvo.icm.adapter.performance.protocol.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * A PM task over SFTP: only the files matching the path's name part come down, go out on the PM
 * topic and onto the web FTP, and the status becomes 2.
 */
public class SftpCollectTest {

	private static JdbcTemplate jdbc;

	@BeforeClass
	public static void boot() throws Exception {
		jdbc = FtpTasks.boot();
	}

	@Test
	public void pmFilesCollected() throws Exception {
		String ouid = "ftpt-sftp";
		File local = FtpTasks.localDir(970201, "PM", ouid);
		FtpTasks.delete(local);
		TreeSet<String> expected = new TreeSet<String>(Arrays.asList("EMS-ftpt-sftp-PM-NE1-20240101.csv",
				"EMS-ftpt-sftp-PM-NE2-20240101.csv"));
		for (String name : expected) {
			new File(hosts.LocalHosts.FTP_WEB_HOME + "pm/" + name).delete();
		}

		Integer status = FtpTasks.run(jdbc, 970201, FtpTasks.taskJson(970201, "PM", "sftp", 2222, "ems", "PM-", ouid));

		assertEquals(Integer.valueOf(2), status);
		assertEquals(expected, FtpTasks.names(local));
		for (String name : expected) {
			assertTrue(name, new File(hosts.LocalHosts.FTP_WEB_HOME + "pm/" + name).isFile());
		}
		assertEquals(expected, FtpTasks.pmFileNames(ouid, 2));
	}
}
