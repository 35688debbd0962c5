/*
 * Collects historical VM performance files for one collection task. It reads FTP settings from a
 * classpath properties file and looks up the VIM API base, the history path, an auth token and the
 * vendor name through named database queries. It then asks the VIM for the file URIs in the task's
 * time window. Each listed file is recorded, downloaded to a local directory, uploaded to the FTP
 * server and marked in the task status, and each uploaded file is announced on Kafka.
 */
package com.ericsson.nfvo.icm.vmhistorymetrics;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.adapter.performance.protocol.ftp.PmKafkaProducer;
import com.ericsson.nfvo.icm.collect.util.FtpUtils;
import com.ericsson.nfvo.icm.collect.util.HttpUtil;
import com.ericsson.nfvo.icm.collect.vo.CollectionInfo;
import com.ericsson.nfvo.icm.collect.vo.TaskVo;
import com.ericsson.nfvo.icm.util.DBUtility;
import com.ericsson.nfvo.icm.util.EnvironsUtil;
import com.ericsson.nfvo.icm.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

public class VmHistoryMetrics {
	private static final Logger logger = Logger.getLogger(VmHistoryMetrics.class);

	public int runClient(TaskVo taskVo) {
		// Stays -1 unless at least one file is downloaded, uploaded and has a status update that
		// changes a row; a later failing file does not reset it to -1.
		int sResult = -1;
		if (taskVo == null) {
			return sResult;
		}
		Properties loadProps = new Properties();
		// A load failure is only logged, so every FTP setting read later comes back null.
		try (InputStream in = VmHistoryMetrics.class.getClassLoader().getResourceAsStream("config.properties")) {
			loadProps.load(in);
		} catch (IOException e) {
			logger.error("LOAD config.properties error, msg:" + e.getMessage());
		}
		CollectionInfo collectionInfo = taskVo.getCollectionInfo();
		String vimId = collectionInfo.getVim_id();
		String srcType = collectionInfo.getSrc_type();
		// The same one-element array holding the VIM id serves both the API lookup and the token
		// lookup.
		Object[] params = new Object[] { collectionInfo.getVim_id() };
		// Only the first row is used, so get(0) needs the query to return at least one row.
		String baseUrl = DBUtility.query("queryVimApiByVimId", params, new RowMapper<String>() {
			public String mapRow(ResultSet rs, int rowNum) {
				String vimApi = null;
				try {
					vimApi = rs.getString("vim_api");
				} catch (SQLException e) {
					logger.error("mapRow load data url error:", e);
				}
				logger.info("mapRow load data url successful");
				return vimApi; // 把查询到的结果集返回
			}
		}).get(0);
		String pmListHistory = DBUtility.query("selectPimPmListHistoryMetrics", new RowMapper<String>() {
			public String mapRow(ResultSet rs, int rowNum) {
				String keyValue = null;
				try {
					keyValue = rs.getString("key_value");
				} catch (SQLException e) {
					logger.error("mapRow load data keyValue error:", e);
				}
				logger.info("mapRow load data keyValue error");
				return keyValue; // 把查询到的结果集返回
			}
		}).get(0);
		String nfvoId = collectionInfo.getNfvo_id();
		String qType = collectionInfo.getSrc_type();
		Date startTime = taskVo.datatime.getStartTime();
		Date endTime = taskVo.datatime.getEndTime();
		Map<String, String> header = new HashMap<String, String>();
		header.put("Content-Type", "application/json; charset=UTF-8");
		String token = DBUtility.query("queryVimToken", params, new RowMapper<String>() {
			public String mapRow(ResultSet rs, int rowNum) {
				String vimToken = null;
				try {
					vimToken = rs.getString("vim_token");
				} catch (SQLException e) {
					logger.error("mapRow load data vimtoken error:", e);
				}
				logger.info("mapRow load data vimtoken error");
				return vimToken; // 把查询到的结果集返回
			}
		}).get(0);
		header.put("X-Auth-Token", token);
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Spaces in the formatted times become %20, so "yyyy-MM-dd HH:mm:ss" is sent as
		// "yyyy-MM-dd%20HH:mm:ss" in the query string.
		String sendUrl = baseUrl + pmListHistory + "?NfvoId=" + nfvoId + "&qType=" + qType + "&StartTime="
				+ timeFormat.format(startTime).replace(" ", "%20") + "&EndTime="
				+ timeFormat.format(endTime).replace(" ", "%20");
		JSONObject object = HttpUtil.sendHttp(sendUrl, "get", header, null);
		JSONArray urls = new JSONArray();
		// A 401 leaves urls as an empty array, so no file is processed and the empty-list branch
		// logs. Any other status reads FileUri, which the null check further down also covers.
		if (Integer.valueOf(object.getString("statusCode")) != 401) {
			urls = object.getJSONArray("FileUri");
		} else {
			logger.error("vim授权错误");
		}
		String prefixName = collectionInfo.src_type;
		// With src_type "X" and VIM id "7" the prefix is "X-7", so a URI ending in "/data.xml"
		// gives the file name "X-7-data.xml".
		prefixName = prefixName+"-"+collectionInfo.getVim_id();
		String vendorId = collectionInfo.getVendor_id();
		Object[] ovendorName = new Object[] { Integer.valueOf(vendorId) };
		String vendorName = DBUtility.query("queryVendorName", ovendorName, new RowMapper<String>() {
			public String mapRow(ResultSet rs, int rowNum) {
				String vendorEnName = null;
				try {
					vendorEnName = rs.getString("vendor_en_name");
				} catch (SQLException e) {
					logger.error("mapRow load data vendorName error:", e);
				}
				logger.info("mapRow load data vendorName error");
				return vendorEnName; // 把查询到的结果集返回
			}
		}).get(0);
		// The local directory nests data type, vendor name, protocol, adapter version, data source
		// name and task id under the application data directory.
		String path = EnvironsUtil.DIR_APP_CONF_DEV_DATA + collectionInfo.getData_type() + File.separator
				+ vendorName + File.separator + collectionInfo.getProtocol_type() + File.separator
				+ collectionInfo.getAdapter_version() + File.separator + collectionInfo.getDatasource_name()
				+ File.separator + taskVo.getTask_id();

		FtpUtils ftpUtils = new FtpUtils();
		ftpUtils.setFtpHostName(loadProps.getProperty("web.ftp.ip"));
		ftpUtils.setFtpPort(Integer.valueOf(loadProps.getProperty("web.ftp.port")));
		ftpUtils.setFtpUserName(loadProps.getProperty("web.ftp.user"));
		ftpUtils.setFtpPassword(loadProps.getProperty("web.ftp.password"));
		if (null != urls && urls.size() > 0) {
			for (int i = 0; i < urls.size(); i++) {
				String fileUri = urls.getString(i);
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String time = df.format(new Date());
				Object param[] = { vimId, fileUri, time, srcType };
				// The URI is recorded with the VIM id, the current time and the source type before
				// the download, so it is stored even when the later steps fail.
				DBUtility.update("insertFileReportInfo", param);
				// Holds the status code and the task id. Code 2 marks success and 3 marks failure,
				// and the task id is converted with a fallback argument of 0.
				Integer statusParams[] = new Integer[2];
				statusParams[0] = 2;
				statusParams[1] = StringUtil.str2Int(taskVo.getTask_id(), 0);
				String fileName = prefixName + "-" + fileUri.substring(fileUri.lastIndexOf("/") + 1, fileUri.length());
				try {
					boolean isSucced = false;
					String url = baseUrl + fileUri;
					// The download writes to path/fileName, and the upload below reads that same
					// file back.
					HttpUtil.downLoad(url, header, null, path, fileName);// 下载到本地
					logger.info("Download file successful");
					if (!ftpUtils.uploadFile(loadProps.getProperty("web.ftp.pmlocalpath"), fileName,
							path + File.separator + fileName)) {// 上传到ftpserver
						// A false return is turned into an exception, so the catch block records
						// status 3.
						throw new IOException("Upload file failed: " + fileName);
					}
					logger.info("Upload file successful");
					int exeResult = DBUtility.update("updateTaskStatus", statusParams);
					isSucced = true;
					if (isSucced && exeResult > 0) {
						sResult = 0;
					}
				} catch (Exception e) {
					// Any exception, including one from the success status update, sets status 3,
					// which also skips the Kafka message.
					statusParams[0] = 3;
					DBUtility.update("updateTaskStatus", statusParams);
					logger.error("executeVmHistoryMetrics error,coi=" + collectionInfo, e);
				}
				// Only a file that reached the FTP server is announced.
				if (statusParams[0] == 2) {
					// The message gives the file name, the data source and the FTP storage path
					// and host, so a consumer can find the uploaded file.
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("fileName", fileName);
					jsonObject.put("dataSource", collectionInfo.getDatasource_name());
					jsonObject.put("dataSourceId", collectionInfo.getDatasource_id());
					jsonObject.put("storagePath", loadProps.getProperty("web.ftp.pmlocalpath"));
					jsonObject.put("ownerArea", "");
					jsonObject.put("hostIP", loadProps.getProperty("web.ftp.ip"));
					PmKafkaProducer.getInstance().sendMsg(jsonObject);
				}
		}
			}else {
			logger.error("文件列表为空或下载文件失败");
		}	
		return sResult;
	}
}
