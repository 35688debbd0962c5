/*
 * Runs one FTP or SFTP collection task. It retries the download up to a configured number of
 * attempts, hands a successful download to EMSDataService, and records the outcome as a task
 * status in the database. The two private helpers share one shape: connect, download the matching
 * files, always disconnect, and turn any exception into false.
 */
package com.ericsson.nfvo.icm.adapter.performance.protocol.ftp;

import com.ericsson.nfvo.icm.collect.vo.CollectionInfo;
import com.ericsson.nfvo.icm.collect.vo.TaskVo;
import com.ericsson.nfvo.icm.ems.service.EMSDataService;
import com.ericsson.nfvo.icm.util.DBUtility;
import com.ericsson.nfvo.icm.util.EnvironsUtil;
import com.ericsson.nfvo.icm.util.StringUtil;

import java.util.Arrays;

import org.apache.log4j.Logger;

public class FtpProtocol {

	private static final Logger LOG = Logger.getLogger(FtpProtocol.class);

	/**
	 * 执行ftp/sftp采集
	 * 
	 * @param taskVo
	 * @return 0 成功，-1 失败
	 */
	public int executeProtocol(TaskVo taskVo) {
		LOG.info("execute ftp protocol begin taskVo=" + taskVo);
		int sResult = -1;
		if (taskVo == null) {
			return sResult;
		}
		CollectionInfo coi = taskVo.getCollectionInfo();
		String task_id = taskVo.getTask_id();
		int step = 0;
		boolean isSucced = false;
		// params holds the status and then the task id for updateTaskStatus. Status 2 is kept on
		// success and replaced by 3 when every attempt failed. A non-numeric task id is passed as
		// 0 through the str2Int fallback.
		Integer[] params = new Integer[2];
		params[0] = 2;
		params[1] = StringUtil.str2Int(taskVo.getTask_id(), 0);

		// The loop stops at the first success. With a retry setting of 3 and attempts that fail,
		// fail, then succeed, step ends at 3. A setting of 0 or less makes no attempt and records
		// status 3. Only an exact "ftp" type uses FTP; any other value, null included, goes to
		// SFTP.
		while (isSucced != true && step < EnvironsUtil.TASK_FTP_RETRY_TIME_VAL) {
			if ("ftp".equals(coi.getFtp_type())) {
				isSucced = executeFtpProtocol(coi, task_id);
			} else {
				isSucced = executeSftpProtocol(coi, task_id);
			}
			step++;
		}
		if (!isSucced) {
			params[0] = 3;
		} else {
			// 采集文件成功触发数据处理
			EMSDataService emsService = new EMSDataService();
			emsService.processData(taskVo, coi);
		}

		// The status update runs whether or not the download succeeded. 0 is returned only when
		// the download succeeded and the update touched at least one row.
		int exeResult = DBUtility.update("updateTaskStatus", params);
		if (isSucced && exeResult > 0) {
			sResult = 0;
		}
		LOG.info("execute ftp protocol end taskVo=" + taskVo + ", isSucced=" + isSucced + ", params="
				+ Arrays.asList(params) + ", exeResult=" + exeResult + ", exeResult=" + exeResult);


		return sResult;
	}

	private boolean executeFtpProtocol(CollectionInfo coi, String task_id) {
		boolean isSucced = false;
		try {
			FtpTool ftpTool = new FtpTool(coi, task_id);
			if (ftpTool.connect()) {
				try {
					// 下载ftp 服务器上的文件到本地
					ftpTool.downloadListFiles();
				} finally {
					ftpTool.disconnect();
				}
				// True means connect succeeded and downloadListFiles did not throw; errors on
				// single files are caught inside FtpTool and do not make this false.
				isSucced = true;
			}
		} catch (Exception ex) {
			isSucced = false;
			LOG.error("executeFtpProtocol error, coi=" + coi);
		}
		return isSucced;
	}

	private boolean executeSftpProtocol(CollectionInfo coi, String task_id) {
		boolean isSucced = false;
		try {
			SftpTool sftpTool = new SftpTool(coi, task_id);
			if (sftpTool.connect()) {
				try {
					// 下载sftp 服务器上的文件到本地
					sftpTool.downloadListFiles();
				} finally {
					sftpTool.disconnect();
				}
				isSucced = true;
			}
		} catch (Exception ex) {
			isSucced = false;
			LOG.error("executeFtpProtocol error, coi=" + coi);
		}
		return isSucced;
	}

}
