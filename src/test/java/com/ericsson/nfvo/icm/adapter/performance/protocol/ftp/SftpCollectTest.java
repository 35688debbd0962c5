package com.ericsson.nfvo.icm.adapter.performance.protocol.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.TaskMessages;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * A PM task over SFTP: only the files matching the path's name part come down, go out on the PM
 * topic and onto the web FTP, and the status becomes 2. A file whose upload to the web FTP fails
 * is not announced.
 */
public class SftpCollectTest {

	private static JdbcTemplate jdbc;

	@BeforeClass
	public static void boot() throws Exception {
		jdbc = FtpTasks.boot();
	}

	@Test
	public void pmFilesCollected() throws Exception {
		FtpTasks.pmFilesCollected(jdbc, 970201, "sftp", 2222);
	}

	@Test
	public void failedUploadIsNotAnnounced() throws Exception {
		String ouid = "ftpt-up-sftp";
		FtpTasks.delete(FtpTasks.localDir(970202, "PM", ouid));
		// a folder of the same name on the web FTP makes the upload of NE1 fail
		File blocked = new File(hosts.LocalHosts.FTP_WEB_HOME + "pm/EMS-" + ouid + "-PM-NE1-20240101.csv");
		File uploaded = new File(hosts.LocalHosts.FTP_WEB_HOME + "pm/EMS-" + ouid + "-PM-NE2-20240101.csv");
		FtpTasks.delete(blocked);
		blocked.mkdirs();
		uploaded.delete();
		try {
			Integer status = FtpTasks.run(jdbc, 970202, FtpTasks.taskJson(970202, "PM", "sftp", 2222, "ems", "PM-", ouid));

			assertEquals(Integer.valueOf(2), status);
			assertTrue(uploaded.isFile());
			List<String> sent = new ArrayList<String>();
			for (JSONObject msg : TaskMessages.messages("icm-pm", ouid, 2, 8000)) {
				sent.add(msg.getString("fileName"));
			}
			assertEquals(Arrays.asList(uploaded.getName()), sent);
		} finally {
			blocked.delete();
		}
	}
}
