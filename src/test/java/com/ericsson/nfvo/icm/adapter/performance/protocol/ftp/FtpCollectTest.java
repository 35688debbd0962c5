package com.ericsson.nfvo.icm.adapter.performance.protocol.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpReply;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * A PM task over FTP: only the files matching the path's name part come down, go out on the PM
 * topic and onto the web FTP, and the status becomes 2; a wrong password leaves status 3 and is not
 * logged. A server that takes passive data connections only serves the listing and the files, a name
 * outside ASCII included, and a file whose transfer it refuses leaves no file behind.
 */
public class FtpCollectTest {

	private static final String PASSIVE_HOME = hosts.LocalHosts.BASE + "ftp/passive/";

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

		StringWriter log = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
		Logger.getLogger(FtpProtocol.class).addAppender(appender);
		Integer status;
		try {
			status = FtpTasks.run(jdbc, 970102, FtpTasks.taskJson(970102, "PM", "ftp", 2121, "wrong", "PM-", ouid));
		} finally {
			Logger.getLogger(FtpProtocol.class).removeAppender(appender);
		}

		assertEquals(Integer.valueOf(3), status);
		assertTrue(log.toString().contains("ftp_password=******"));
		assertFalse(log.toString().contains("wrong"));
		assertEquals(0, FtpTasks.names(local).size());
	}

	@Test
	public void passiveOnlyServerAndRefusedTransfer() throws Exception {
		String ouid = "ftpt-pasv";
		File local = FtpTasks.localDir(970103, "PM", ouid);
		FtpTasks.delete(local);
		Path data = Files.createDirectories(Paths.get(PASSIVE_HOME + FtpTasks.REMOTE_DIR));
		for (String name : Arrays.asList("PM-NE1-20240101.csv", "PM-NE2-20240101.csv")) {
			Files.copy(Paths.get("src/test/resources/ftp", name), data.resolve(name), StandardCopyOption.REPLACE_EXISTING);
		}
		// a name outside ASCII too, where this JVM writes file names in UTF-8
		boolean utf8Names = "UTF-8".equalsIgnoreCase(System.getProperty("sun.jnu.encoding"));
		if (utf8Names) {
			Files.copy(data.resolve("PM-NE1-20240101.csv"), data.resolve("PM-N\u00c93-20240101.csv"),
					StandardCopyOption.REPLACE_EXISTING);
		}
		FtpServer server = passiveOnlyServer(2124);
		try {
			Integer status = FtpTasks.run(jdbc, 970103, FtpTasks.taskJson(970103, "PM", "ftp", 2124, "ems", "PM-", ouid));

			assertEquals(Integer.valueOf(2), status);
			assertTrue(new File(local, "EMS-" + ouid + "-PM-NE1-20240101.csv").isFile());
			assertFalse(new File(local, "EMS-" + ouid + "-PM-NE2-20240101.csv").exists());
			if (utf8Names) {
				assertTrue(new File(local, "EMS-" + ouid + "-PM-N\u00c93-20240101.csv").isFile());
			}
		} finally {
			server.stop();
		}
	}

	/**
	 * An FTP server for PASSIVE_HOME on another port, with active data connections turned off and
	 * the transfer of files named *NE2* refused.
	 */
	private static FtpServer passiveOnlyServer(int port) throws Exception {
		FtpServerFactory factory = hosts.LocalHosts.ftpFactory(port, "2140-2149", false,
				hosts.LocalHosts.ftpUser("ems", PASSIVE_HOME));
		Map<String, Ftplet> ftplets = new HashMap<String, Ftplet>();
		ftplets.put("refuse", new DefaultFtplet() {
			@Override
			public FtpletResult onDownloadStart(FtpSession session, FtpRequest request) throws FtpException, IOException {
				if (!request.getArgument().contains("NE2")) {
					return FtpletResult.DEFAULT;
				}
				session.write(new DefaultFtpReply(FtpReply.REPLY_550_REQUESTED_ACTION_NOT_TAKEN, "Transfer refused."));
				return FtpletResult.SKIP;
			}
		});
		factory.setFtplets(ftplets);
		FtpServer server = factory.createServer();
		server.start();
		return server;
	}
}
