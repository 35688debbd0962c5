package com.ericsson.nfvo.icm.adapter.performance.protocol.ftp;

import org.junit.Test;

/**
 * A PM task over SFTP: only the files matching the path's name part come down, go out on the PM
 * topic and onto the web FTP, and the status becomes 2.
 */
public class SftpCollectTest {

	@Test
	public void pmFilesCollected() throws Exception {
		FtpTasks.pmFilesCollected(FtpTasks.boot(), 970201, "sftp", 2222);
	}
}
