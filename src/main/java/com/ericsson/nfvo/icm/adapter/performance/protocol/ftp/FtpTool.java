/*
 * Downloads one collection task's files from an FTP server into a per-task local directory. Each
 * new file is then pushed to a second FTP server configured in config.properties and, for PM data,
 * announced on Kafka. The constructor looks up the vendor name in the database to build the local
 * path. connect logs in, downloadListFiles lists the remote directory through a name filter and
 * drives ftpFileExist, download and deleteFtpFile for each match, and disconnect ends the session.
 * Every step shares the one FTPClient and the connect flag, and after disconnect the client field
 * is null.
 */
package com.ericsson.nfvo.icm.adapter.performance.protocol.ftp;

import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.collect.util.FtpUtils;
import com.ericsson.nfvo.icm.collect.vo.CollectionInfo;
import com.ericsson.nfvo.icm.util.DBUtility;
import com.ericsson.nfvo.icm.util.EnvironsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

public class FtpTool {

	private static final Logger LOG = Logger.getLogger(FtpTool.class);
	private String user;
	private String passwd;
	private String port = "21";
	private String ip;
	private boolean connect;
	private String ftpMode;

	private String remotePath;
	private String localPath;
	private CollectionInfo coi;
	private FTPClient ftp;
	/**
	 * Milliseconds: 6000 is the default socket timeout, and 30 times that, 180000, is the connect
	 * timeout.
	 */
	private int timeOut;
	/**
	 * When true, a remote file is deleted once download returns 0, which includes the case where
	 * the local file was already present.
	 */
	private boolean isDelRemoteFile;

	private String datasourceOuid;

	public FtpTool(CollectionInfo coi, String task_id) {
		this.ftp = new FTPClient();
		this.timeOut = 6000;
		this.coi = coi;
		this.ip = coi.getFtp_ip();
		this.port = coi.getFtp_port();
		this.user = coi.getFtp_user();
		this.passwd = coi.getFtp_password();
		this.remotePath = coi.getDatasource_path();
		String vendorId = coi.getVendor_id();
		// Integer.valueOf throws on a non-numeric vendor id, and get(0) throws when the query
		// returns no rows; either one fails construction.
		Object[] ovendorName = new Object[] { Integer.valueOf(vendorId) };
		String vendorName = DBUtility.query("queryVendorName", ovendorName, new RowMapper<String>() {
			@Override
			public String mapRow(ResultSet rs, int row){
				String vendorEnName = null;
				try {
					vendorEnName = rs.getString("vendor_en_name");
				} catch (SQLException e) {
					LOG.error("mapRow load data vendorName error:", e);
				} 
				return vendorEnName;
			}
		}).get(0);
		// For data type PM, vendor vendorA, protocol ftp, version v1, datasource ds1 and task 42,
		// this gives <data dir>PM/vendorA/ftp/v1/ds1/42. The data dir is joined as it is, with no
		// separator added after it.
		this.localPath = EnvironsUtil.DIR_APP_CONF_DEV_DATA + coi.getData_type() + File.separator + vendorName
				+ File.separator + coi.getProtocol_type() + File.separator + coi.getAdapter_version() + File.separator
				+ coi.getDatasource_name() + File.separator + task_id;
		this.ftpMode = coi.getFtp_mode();
		this.datasourceOuid = coi.getDatasource_ouid();
	}

	// 连接
	@SuppressWarnings("deprecation")
	public boolean connect() {
		try {
			ftp.setDefaultTimeout(this.timeOut);
			ftp.setConnectTimeout(this.timeOut * 30);
			// 控制连接使用UTF-8编码; the control connection takes its encoding when it connects
			ftp.setControlEncoding("UTF-8");
			ftp.connect(this.ip, Integer.parseInt(this.port));
			ftp.login(this.user, this.passwd);
			// 2 表明是二进制
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			// 检验连接是否成功
			int reply = ftp.getReplyCode();
			// getReplyCode gives the reply to the most recent command, here the TYPE request sent
			// by setFileType. A non-2xx reply disconnects and returns the flag without setting it.
			if (!FTPReply.isPositiveCompletion(reply)) {
				LOG.error(
						"error code[" + reply + "] connect[" + this.ip + "|" + this.port + "|" + this.user + "|] error!");
				ftp.disconnect();
				return this.connect;
			}
		} catch (IOException e) {
			e.printStackTrace();
			LOG.error("connect[" + this.ip + "|" + this.port + "|" + this.user + "] Exception:", e);
			return this.connect;
		}
		LOG.info("connect[" + this.ip + "|" + this.port + "|" + this.user + "] success! ");
		this.connect = true;
		return this.connect;
	}

	public void disconnect() {
		try {
			if (this.ftp != null) {
				this.ftp.logout();
				this.ftp.disconnect();
			}
			// Reached only when logout and disconnect did not throw; on an IOException the client
			// field is left as it is.
			this.ftp = null;
		} catch (IOException e) {
			LOG.error("disconnect exception:", e);
		}
	}

	public void downloadListFiles() {
		if (!this.connect) {
			connect();
		}
		// 获取远程目录，用于过滤
		String path = this.getPathFromFilePath(this.remotePath);
		// 获取目录下的文件
		FTPFile[] ftpFiles = null;
		try {
			 // The listed directory is remotePath without its last segment, and the filter uses
			 // that segment as a name pattern; a remotePath with no "/" makes substring throw.
			 // ftpMode 0 selects passive mode and any other number keeps active mode; a
			 // non-numeric value throws NumberFormatException to the caller.
			 if (Integer.parseInt(this.ftpMode) == 0) {
				 ftp.enterLocalPassiveMode();
			 }
			 ftpFiles = this.ftp.listFiles(path, new FTPFileFilterImpl());
		} catch (IOException e) {
			LOG.error("error on listFiles, remotePath:" + remotePath, e);
		}
		// A failed or empty listing returns before any local directory is created.
		if (null == ftpFiles || ftpFiles.length == 0) {
			LOG.warn("no file exists, remotePath:" + this.remotePath);
			return;
		}

		// 创建本地文件夹
		this.createLocalDir(this.localPath);

		for (int i = 0; i < ftpFiles.length; i++) {
			try {
				// 每100个文件发送一次pwd命令
				if (i % 100 == 0) {
					ftp.sendCommand("pwd");
				}
				String remoteFilePath = path + "/" + ftpFiles[i].getName();
				// 1.判断ftp文件是否存在
				int ret = this.ftpFileExist(remoteFilePath);
				// Status 2 (not connected, or a listing error) gets one reconnect and one more
				// check; status 1, a missing file, skips the file.
				if (2 == ret) {
					// 检查ftp连接，如果ftp连接中断，重新连接
					this.checkAndReconnect();
					ret = this.ftpFileExist(remoteFilePath);
				}

				if (0 == ret) {
					// 2.下载文件
					ret = this.download(remoteFilePath);
					// A non-zero result gets one reconnect and one retry. checkAndReconnect does
					// nothing while the client still reports a connection, so the retry may run on
					// the same session.
					if (0 != ret) {
						// 检查ftp连接，如果ftp连接中断，重新连接
						this.checkAndReconnect();
						ret = this.download(remoteFilePath);
					}

					if (0 == ret) {
						// 3.删除文件
						if (isDelRemoteFile) {
							this.deleteFtpFile(remoteFilePath);
						}
					}
				}
			} catch (Exception e) {
				// A failure on one file is logged, and the loop moves on to the next file.
				LOG.error(" download file error", e);
			}
		}
	}

	private void createLocalDir(String path) {
		File dir = new File(path);
		if (!dir.exists() && !dir.isDirectory()) {
			LOG.info("dbdir[" + path + "] is not exist and will auto create it.");
			dir.mkdirs();
		}
	}

	/**
	 * @param fileName
	 * @return 0 fileExist，1 not exist，2 exception
	 */
	private int ftpFileExist(String fileName) {
		if (!this.connect) {
			return 2;
		}
		try {
			// ftpMode为0时使用被动模式
			if (Integer.parseInt(this.ftpMode) == 0) {
				ftp.enterLocalPassiveMode();
			}
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			FTPFile[] files = ftp.listFiles(fileName);
			// Listing a single file's path returns that one entry; zero entries or several entries
			// count as not existing.
			if (files.length == 1) {
				return 0;
			}
			LOG.error("File[" + fileName + "] is not exist");

			return 1;
		} catch (IOException e) {
			LOG.error("File[" + fileName + "] list exception:", e);
			return 2;
		}
	}

	private void deleteFtpFile(String remoteFileName) {
		if (Integer.parseInt(this.ftpMode) == 0) {
			ftp.enterLocalPassiveMode();
		}
		try {
			boolean status = this.ftp.deleteFile(remoteFileName);
			// A refused delete returns silently; only a successful delete is logged.
			if (!status) {
				return;
			}
			LOG.info("delete file[" + remoteFileName + "] success");
			return;
		} catch (IOException e) {
			LOG.error("delete file[" + remoteFileName + "] error ", e);
			return;
		}
	}

	/**
	 * @param remoteFilePath
	 * @return 0 download success, not 0 download failed
	 */
	private int download(String remoteFilePath) {
		
		// config.properties is read on every call, before the connection check; its web.ftp values
		// are used only for the upload after the download.
		Properties loadProps = new Properties();
    	try (InputStream in = FtpTool.class.getClassLoader().getResourceAsStream("config.properties")) {
			loadProps.load(in);
		} catch (IOException e) {
			LOG.error("LOAD config.properties error, msg:" + e.getMessage());
		}
		if (!this.connect) {
			LOG.error("ftp does not connect,ip:" + this.ip + ", port:" + this.port + ", user:" + this.user);
			return 2;
		}

		// 1.文件重名检查
		String originFileName = getFileNameFromFilePath(remoteFilePath);
		// 临时文件
		File originLocalFileTmp = new File(this.localPath + "/" + originFileName + ".tmp");
		// With datasource ouid 17 and remote file /data/pm/A.xml, the data lands in
		// <localPath>/A.xml.tmp and ends up as <localPath>/EMS-17-A.xml.
		String newFileName = handleFileName(originFileName);
		File localFile = new File(this.localPath + "/" + newFileName);
		try {
			// Both canonical paths must lie under localPath, so a remote name that resolves
			// outside the task directory yields 2 and nothing is written.
			if (!isInsideLocalPath(originLocalFileTmp) || !isInsideLocalPath(localFile)) {
				LOG.error("file is outside of local path:" + this.localPath + " ,remoteFile:" + remoteFilePath);
				return 2;
			}
		} catch (IOException e) {
			LOG.error("error on resolving local file, remoteFile:" + remoteFilePath, e);
			return 2;
		}
		// A final file that is already present counts as success (0) without any download, so the
		// caller may still delete the remote copy.
		if (localFile.exists()) {
			LOG.warn(
					"file has been exists, file:" + this.localPath + "/" + newFileName + " ,remoteFile:" + remoteFilePath);
			return 0;
		}

		// 2. 下载文件
		OutputStream ops = null;
		try {
			if (Integer.parseInt(this.ftpMode) == 0) {
				ftp.enterLocalPassiveMode();
			}
			// Writing under the .tmp name keeps a partial transfer from appearing under the final
			// name that the existence check above tests.
			ops = new FileOutputStream(originLocalFileTmp);
			if (!ftp.retrieveFile(remoteFilePath, ops)) {
				LOG.error("download file[" + remoteFilePath + "] failed! " + ftp.getReplyString());
				return 2;
			}
			LOG.info("download file[" + remoteFilePath + "] success ! ");
		} catch (IOException e) {
			LOG.error("download file[" + remoteFilePath + "] exception! ", e);
			return 2;
		} finally {
			// The stream is closed here, before the rename below, so the renamed file holds the
			// complete transfer.
			try {
				if (ops != null) {
					ops.close();
				}
			} catch (IOException e) {
				LOG.error("error on close outputStream, file:" + remoteFilePath, e);
			}
		}

		// 下载完成，从.tmp文件重命名
		originLocalFileTmp.renameTo(localFile);

		// The upload sends the renamed file. A missing web.ftp.port makes Integer.valueOf throw,
		// and the exception reaches the per-file catch in downloadListFiles.
		FtpUtils ftpUtils = new FtpUtils();
		ftpUtils.setFtpHostName(loadProps.getProperty("web.ftp.ip"));		
		ftpUtils.setFtpPort(Integer.valueOf(loadProps.getProperty("web.ftp.port")));
		ftpUtils.setFtpUserName(loadProps.getProperty("web.ftp.user"));
		ftpUtils.setFtpPassword(loadProps.getProperty("web.ftp.password"));
		String webFtpPath = null;
		boolean isPmOrCm = false;
		// PM files get an upload and, once it succeeded, a Kafka message; CM files get an upload
		// only, and other types get neither. The return value stays 0 either way.
		if ("PM".equalsIgnoreCase(coi.getData_type())) {
			webFtpPath = loadProps.getProperty("web.ftp.pmlocalpath");
			isPmOrCm = true;
		}else if ("CM".equalsIgnoreCase(coi.getData_type())) {
			webFtpPath = loadProps.getProperty("web.ftp.cmlocalpath");
			isPmOrCm = true;
		}
		if (isPmOrCm && ftpUtils.uploadFile(webFtpPath, newFileName, this.localPath + File.separator + newFileName)
				&& "PM".equalsIgnoreCase(coi.getData_type())) {
			sendKafkaMsg(webFtpPath, newFileName);
		}
		
		return 0;
	}

	private boolean isInsideLocalPath(File file) throws IOException {
		// Adding the separator stops a sibling such as /data/ds10 from passing for base /data/ds1.
		String base = new File(this.localPath).getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	private void checkAndReconnect() {
		int count = 0;
		// Makes at most three connect attempts, each followed by a 3-second sleep, and only while
		// isConnected is false; the loop ends once a connect succeeds.
		while (count < 3 && !ftp.isConnected()) {
			count++;
			LOG.info("ftp reconnect sftp,the[" + count + "]times");
			connect();
			try {
				Thread.sleep(3000L);
			} catch (InterruptedException e) {
				LOG.error("ftp checkAndReconnect InterruptedException exception:", e);
			}
		}
	}

	/**
	 * @param filePath
	 * @return
	 */
	private String getFileNameFromFilePath(String filePath) {
		// With no "/" in the path, lastIndex is -1 and the whole string is returned, so "A.xml"
		// stays "A.xml".
		int lastIndex = filePath.lastIndexOf("/");

		return filePath.substring(lastIndex + 1, filePath.length());
	}

	/**
	 * 从文件路径中获取一个路径
	 * 
	 * @param filePath
	 * @return
	 */
	private String getPathFromFilePath(String filePath) {
		int lastIndex = filePath.lastIndexOf("/");

		// "/data/pm/A.xml" gives "/data/pm", and a path ending in "/" gives the path without that
		// slash.
		return filePath.substring(0, lastIndex);
	}

	/**
	 * 只拉取文件，不拉取目录
	 */
	private class FTPFileFilterImpl implements FTPFileFilter {

		@Override
		public boolean accept(FTPFile file) {
			if (!file.isFile()) {
				return false;
			}
			// Dots in both the pattern and the name become underscores, and find accepts a match
			// anywhere in the name. For remotePath /data/pm/A.xml the pattern is A_xml, which
			// accepts pmA.xml and A.xml.bak but not Axml. The pattern is recompiled for every
			// listed entry.
			Pattern pattern = Pattern
					.compile(FtpTool.this.getFileNameFromFilePath(FtpTool.this.remotePath).replaceAll("\\.", "_"));
			Matcher match = pattern.matcher(file.getName().replaceAll("\\.", "_"));
			return match.find();
		}

	}

	private String handleFileName(String originFileName) {
		return "EMS-" + datasourceOuid + "-" + originFileName;

	}

	private void sendKafkaMsg(String filePath, String fileName) {
		// The message names the uploaded file and its path on the second FTP server, tagged with
		// source EMS and this datasource ouid; ownerArea is sent empty.
		JSONObject msgBodyJson = new JSONObject();
		msgBodyJson.put("fileName", fileName);
		msgBodyJson.put("storagePath", filePath);
		msgBodyJson.put("dataSource", "EMS");
		msgBodyJson.put("dataSourceId", this.datasourceOuid);
		msgBodyJson.put("ownerArea", "");
		// send kafka message
		PmKafkaProducer.getInstance().sendMsg(msgBodyJson);
	}

}
