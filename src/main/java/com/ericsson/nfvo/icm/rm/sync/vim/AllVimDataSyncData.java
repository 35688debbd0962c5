/*
 * Fetches a whole VIM snapshot and splits it between the pool and VM handlers. collect looks up
 * the VIM token and API base by vimId, downloads the gzipped file named by the task's request URI
 * into a per-task directory, unzips it and parses the JSON into respJson. addAndMod needs that
 * respJson: it gives the ResPool part to ResPoolSyncData and the AllVMs part to VmSyncData, both
 * sharing this task's details.
 */
package com.ericsson.nfvo.icm.rm.sync.vim;

import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.collect.util.HttpUtil;
import com.ericsson.nfvo.icm.rm.sync.AbstractSyncData;
import com.ericsson.nfvo.icm.util.DBUtility;
import com.ericsson.nfvo.icm.util.EnvironsUtil;
import com.ericsson.nfvo.icm.util.FileUtils;
import com.ericsson.nfvo.icm.util.GZipUtils;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

public class AllVimDataSyncData extends AbstractSyncData {

	@Override
	public void collect() throws Exception {
		String reqUri = super.getTaskDtl().getReqUri();
		String vimId = super.getTaskDtl().getVimId();

		// 查询VIM相关的配置信息
		Object[] params = { vimId };
		final HashMap<String, String> vimMap = new HashMap<String, String>();

		// Rows are captured through the final vimMap, not the returned list; if several rows
		// match, the last one's values win, and if none match both stay null.
		DBUtility.query("queryVimInfoByVimId", params, new RowMapper<HashMap<String, String>>() {
			@Override
			public HashMap<String, String> mapRow(ResultSet rs, int rowNum) throws SQLException {
				if (rs != null) {
					vimMap.put("vim_token", rs.getString("vim_token"));
					vimMap.put("vim_api", rs.getString("vim_api"));
				}
				return null;
			}
		});
		// 设置请求头
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("Content-Type", "application/json; charset=UTF-8");
		header.put("X-Auth-Token", vimMap.get("vim_token"));

		// 文件路径
		String path = EnvironsUtil.DIR_APP_CONF_DEV_DATA + "vim" + File.separator + super.getTaskDtl().getTaskId() + File.separator;
		File pathSrc = new File(path);
		boolean isCreated = false;
		if (!pathSrc.exists()) {
			isCreated = pathSrc.mkdirs();
			System.out.println("pathSrc=" + pathSrc + ", isCreated=" + isCreated);
		}

		// The file name is everything after the last slash, e.g. "/data/all.json.gz" gives
		// "all.json.gz"; the VIM API base is then prefixed to the URI.
		String fileName = reqUri.substring(reqUri.lastIndexOf("/") + 1, reqUri.length());
		reqUri = vimMap.get("vim_api") + reqUri;
		HttpUtil.downLoadGzip(reqUri, header, null, path, fileName);
		String downloadFile = path + fileName;
		File tmpFile = new File(downloadFile);
		// If the download left no file, nothing is parsed and respJson keeps what it held before.
		if (tmpFile.exists()) {
			GZipUtils.unGZip(downloadFile, null);
			// The JSON is read from the name without its ".gz" suffix, e.g. "all.json.gz" gives
			// "all.json".
			String jsonFile = fileName.substring(0, fileName.lastIndexOf(".gz"));
			String jsonTxt = FileUtils.readFile(path + jsonFile);
			JSONObject jsonObject = JSONObject.parseObject(jsonTxt);
			super.setRespJson(jsonObject);

		}

	}

	@Override
	public void addAndMod() throws Exception {
		// 先处理资源资源池的信息
		JSONObject resPoolJson = super.getRespJson().getJSONObject("ResPool");
		// Pool data is written first, so host ids exist before VmSyncData links each VM to
		// vimId/Host_<cHost>.
		ResPoolSyncData resPoolSync = new ResPoolSyncData();
		resPoolSync.setTaskDtl(super.getTaskDtl());
		resPoolSync.setRespJson(resPoolJson);
		resPoolSync.remove(null);
		// 保存数据
		resPoolSync.addAndMod();

		// 然后处理虚机的信息
		resPoolJson = super.getRespJson().getJSONObject("AllVMs");
		VmSyncData vmSync = new VmSyncData();
		vmSync.setTaskDtl(super.getTaskDtl());
		vmSync.setRespJson(resPoolJson);
		vmSync.addAndMod();

	}

	@Override
	public void remove(List<String> delObjIdList) throws Exception {

	}

}
