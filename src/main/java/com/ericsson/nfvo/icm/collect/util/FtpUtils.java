/*
 * An instance holds only the four connection settings, which must be set through the setters
 * before a transfer. Each public call builds its own FTPClient and runs connect, which connects,
 * checks the reply, logs in and sets binary and passive mode. It then moves one file relative to
 * the working directory, and finally closes the local stream, logs out and disconnects, so no
 * session outlives a call.
 */
package com.ericsson.nfvo.icm.collect.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.log4j.Logger;

/**
 * One FTP transfer per call, in binary and passive mode. Every failure is logged and returned as
 * false.
 */
public class FtpUtils {
	private static final Logger logger = Logger.getLogger(FtpUtils.class);

	private String ftpHostName;
	private Integer ftpPort;
	private String ftpUserName;
	private String ftpPassword;

	public void setFtpHostName(String ftpHostName) {
		this.ftpHostName = ftpHostName;
	}

	public void setFtpPort(Integer ftpPort) {
		this.ftpPort = ftpPort;
	}

	public void setFtpUserName(String ftpUserName) {
		this.ftpUserName = ftpUserName;
	}

	public void setFtpPassword(String ftpPassword) {
		this.ftpPassword = ftpPassword;
	}

	/**
	 * Uploads localFullPath as remoteDir/remoteName, creating the missing folders of remoteDir.
	 */
	public boolean uploadFile(String remoteDir, String remoteName, String localFullPath) {
		FTPClient ftpClient = new FTPClient();
		InputStream in = null;
		try {
			// connect has already logged why it returned false; the finally block still
			// disconnects, since the socket may be open.
			if (!connect(ftpClient)) {
				return false;
			}
			// storeFile resolves remoteName against the working directory, so entering remoteDir
			// first is what puts the file there.
			if (!changeOrMakeDirectory(ftpClient, remoteDir)) {
				logger.error("ftp cannot enter remote folder " + remoteDir);
				return false;
			}
			in = new FileInputStream(localFullPath);
			boolean result = ftpClient.storeFile(remoteName, in);
			logger.info("ftp upload " + localFullPath + " to " + remoteDir + "/" + remoteName + " : " + result
					+ " " + ftpClient.getReplyString());
			return result;
		} catch (IOException e) {
			logger.error("ftp upload error, file=" + localFullPath, e);
			return false;
		} finally {
			closeQuietly(in);
			disconnect(ftpClient);
		}
	}

	/**
	 * Downloads remoteDir/remoteName as localDir/remoteName, creating localDir.
	 */
	public boolean downloadFile(String remoteDir, String remoteName, String localDir) {
		FTPClient ftpClient = new FTPClient();
		OutputStream out = null;
		File localFile = null;
		try {
			if (!connect(ftpClient)) {
				return false;
			}
			// Unlike upload, no remote folder is created here; a null or empty remoteDir leaves
			// the login directory as the working one.
			if (remoteDir != null && !remoteDir.isEmpty() && !ftpClient.changeWorkingDirectory(remoteDir)) {
				logger.error("ftp remote folder not found: " + remoteDir);
				return false;
			}
			File folder = new File(localDir);
			if (!folder.exists()) {
				// The mkdirs result is not checked; if the folder still cannot be made, the
				// FileOutputStream below throws and the catch returns false.
				folder.mkdirs();
			}
			localFile = new File(folder, remoteName);
			out = new FileOutputStream(localFile);
			boolean result = ftpClient.retrieveFile(remoteName, out);
			// The stream is closed before the result check so the file can be deleted, and out is
			// cleared so the finally block does not close it again.
			out.close();
			out = null;
			if (!result) {
				logger.error("ftp download failed: " + remoteDir + "/" + remoteName + " " + ftpClient.getReplyString());
				localFile.delete();
			}
			return result;
		} catch (IOException e) {
			logger.error("ftp download error, file=" + remoteDir + "/" + remoteName, e);
			closeQuietly(out);
			if (localFile != null) {
				localFile.delete();
			}
			return false;
		} finally {
			closeQuietly(out);
			disconnect(ftpClient);
		}
	}

	private boolean connect(FTPClient ftpClient) throws IOException {
		// An unreachable host throws IOException here, which the caller catches; ftpPort is
		// unboxed, so it must not be null.
		ftpClient.connect(ftpHostName, ftpPort);
		if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
			logger.error("ftp server refused connection: " + ftpHostName + ":" + ftpPort);
			return false;
		}
		if (!ftpClient.login(ftpUserName, ftpPassword)) {
			logger.error("ftp login failed: " + ftpUserName + "@" + ftpHostName + ":" + ftpPort);
			return false;
		}
		ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
		ftpClient.enterLocalPassiveMode();
		return true;
	}

	/**
	 * Enters dir one segment at a time, making each segment that does not exist; an absolute dir
	 * starts from the root.
	 */
	private boolean changeOrMakeDirectory(FTPClient ftpClient, String dir) throws IOException {
		if (dir == null || dir.isEmpty()) {
			return true;
		}
		if (dir.startsWith("/") && !ftpClient.changeWorkingDirectory("/")) {
			return false;
		}
		// For "/a//b" the split gives "", "a", "", "b"; the empty pieces are skipped, so the
		// client enters a and then b from the root.
		for (String segment : dir.split("/")) {
			if (segment.isEmpty()) {
				continue;
			}
			if (!ftpClient.changeWorkingDirectory(segment)) {
				if (!ftpClient.makeDirectory(segment) || !ftpClient.changeWorkingDirectory(segment)) {
					return false;
				}
			}
		}
		return true;
	}

	private void disconnect(FTPClient ftpClient) {
		// Skipped when connect threw before a connection existed; logout and disconnect are tried
		// separately, so a failed logout still disconnects.
		if (ftpClient.isConnected()) {
			try {
				ftpClient.logout();
			} catch (IOException e) {
				logger.debug("ftp logout error", e);
			}
			try {
				ftpClient.disconnect();
			} catch (IOException e) {
				logger.debug("ftp disconnect error", e);
			}
		}
	}

	private void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				logger.debug("close error", e);
			}
		}
	}
}
