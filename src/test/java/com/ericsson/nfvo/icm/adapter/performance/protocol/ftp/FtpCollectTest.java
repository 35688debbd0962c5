package com.ericsson.nfvo.icm.adapter.performance.protocol.ftp;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * A PM task over FTP: only the files matching the path's name part come down, go out on the PM
 * topic and onto the web FTP, and the status becomes 2; a wrong password leaves status 3.
 */
public class FtpCollectTest {

	private static JdbcTemplate jdbc;

	@BeforeClass
	public static void boot() throws Exception {
		jdbc = FtpTasks.boot();
	}

	@Test
	public void pmFilesCollected() throws Exception {
		FtpTasks.pmFilesCollected(jdbc, 970101, "ftp", 2121);
	}

	@Test
	public void wrongPasswordLeavesStatus3() throws Exception {
		String ouid = "ftpt-bad";
		File local = FtpTasks.localDir(970102, "PM", ouid);
		FtpTasks.delete(local);

		Integer status = FtpTasks.run(jdbc, 970102, FtpTasks.taskJson(970102, "PM", "ftp", 2121, "wrong", "PM-", ouid));

		assertEquals(Integer.valueOf(3), status);
		assertEquals(0, FtpTasks.names(local).size());
	}
}
