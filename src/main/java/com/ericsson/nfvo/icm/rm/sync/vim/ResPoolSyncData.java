/*
 * Stores a VIM's resource pool topology in the resource tables. collect loads the task's stored
 * response text, and addAndMod parses its "request" string and writes the nested ResPool object as
 * the pool group, availability-zone groups, HA groups and hosts, in that order. Each record's rows
 * are deleted by its object id before being inserted again. Object ids are built from vimId, e.g.
 * vimId "vim1" gives pool "vim1", AZ "vim1/AZ_nova", HA "vim1/HA_ha1" and host "vim1/Host_SN01".
 */
package com.ericsson.nfvo.icm.rm.sync.vim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.rm.sync.AbstractSyncData;
import com.ericsson.nfvo.icm.util.DBUtility;
import com.ericsson.nfvo.icm.util.StringUtil;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

public class ResPoolSyncData extends AbstractSyncData {

	@Override
	public void collect() throws Exception {
		// Only the first row's resp_text is used. A NULL column comes back from the mapper as null,
		// which leaves respJson null.
		List<HashMap<String, String>> taskList = listTaskDtlById();
		// With no rows, respText and respJson are left as they were before.
		if (taskList != null && taskList.size() > 0) {
			// 初始查询
			super.setRespText(taskList.get(0).get("resp_text"));
			JSONObject jsonObject = JSONObject.parseObject(super.getRespText());
			super.setRespJson(jsonObject);
		}
	}

	@Override
	public void addAndMod() throws Exception {
		// respJson can come from collect or be set directly by AllVimDataSyncData; when it is null
		// only a warning is logged.
		if (super.getRespJson() != null) {
			processJsonByVIMResPool(super.getRespJson());
		} else {
			logger.warn("query queryCMCltTaskInfo resp_text invalid, respText=" + super.getRespText()
					+ " by taskId=" + super.getTaskDtl().getTaskId());
		}
	}

	@Override
	public void remove(List<String> delObjIdList) throws Exception {

	}

	private void processJsonByVIMResPool(JSONObject jsonObject) {
		// The request is read as text and parsed a second time to reach VimId and ResPool.
		String request = jsonObject.getString("request");
		if (StringUtil.isNotEmpty(request)) {
			JSONObject requestObj = JSONObject.parseObject(request);
			String vimId = requestObj.getString("VimId");
			String srcType = requestObj.getString("SrcType");
			String msgType = requestObj.getString("MsgType");
			String resPool = requestObj.getString("ResPool");
			// ResPool is passed on as text too; saveResPoolVM parses it and also stores that raw
			// text for the pool.
			saveResPoolVM(vimId, resPool);
		} else {
			logger.warn("not match vim request" + request);
		}
	}

	/**
	 * 保存资源信息到资源管理 vimId 
	 * resPool 
	 */
	private void saveResPoolVM(String vimId, String resPool) {
		JSONObject resPoolObj = JSONObject.parseObject(resPool);
		// When ResPool is absent nothing is saved and only a warning is logged.
		if (resPoolObj != null) {
			// ResPool->GroupInfo
			saveResPoolRM(vimId, resPool);

			// AZs->GroupInfo
			JSONArray azsArray = resPoolObj.getJSONArray("AZs");
			// Reached only if saveResPoolRM did not throw, since it has no try; the AZ, HA and
			// host loops instead catch per entry, so one bad entry skips only itself.
			saveAzsRM(vimId, azsArray);

			// HAs->GroupInfo
			JSONArray hasArray = resPoolObj.getJSONArray("HAs");
			saveHasRM(vimId, hasArray);

			// Hosts->DeviceInfo, CMHostInfo
			hostIdSet.clear();
			JSONArray hostsArray = resPoolObj.getJSONArray("Hosts");
			saveHostRM(vimId, hostsArray);

		} else {
			logger.warn("not match vim resPool" + resPool);
		}
	}

	/**
	 * ResPool->GroupInfo
	 */
	private Object[] saveResPoolRM(String vimId, String resPool) {
		// The pool group uses vimId itself as its object id, with type and name both "ResPool".
		String objectIdPool = vimId;
		// 先删除
		Object[] params = { objectIdPool };
		int deleteVMPGPFlag = DBUtility.delete("deleteVIMCMGroupInfo", params);

		int deleteVMPGPCFFlag = DBUtility.delete("deleteVIMCMGroupCFInfo", params);

		// GroupInfo
		params = new Object[] { objectIdPool, "ResPool", vimId, "ResPool", objectIdPool, vimId, vimId };

		int insertVMPGP = 0;
		int insertVMPGPCF = 0;
		// group_info
		insertVMPGP = DBUtility.insert("insertVIMCMGroupInfo", params);
		// CMGroupCFInfo
		params = new Object[] { objectIdPool, resPool };

		// The CF row keeps the raw ResPool JSON text exactly as received.
		insertVMPGPCF = DBUtility.insert("insertVIMCMGroupCFInfo", params);
		logger.info("save azs resource deleteVMPGPFlag=" + deleteVMPGPFlag + ", deleteVMPGPCFFlag=" + deleteVMPGPCFFlag + ", insertVMPGP="
				+ insertVMPGP + ", insertVMPGPCF=" + insertVMPGPCF);

		return params;
	}

	/**
	 * AZs->GroupInfo
	 */
	private void saveAzsRM(String vimId, JSONArray azsArray) {
		// A null array means the payload carried no AZs, so nothing is deleted or written.
		if (azsArray != null) {
			for (int i = 0; i < azsArray.size(); i++) {
				try {
					JSONObject azsJsn = azsArray.getJSONObject(i);
					if (azsJsn != null) {
						// 解析AZs参数
						String name = azsJsn.getString("Name");
						// cRegion is stored in the AZ row; Name is used untrimmed, so "nova" under
						// "vim1" keys "vim1/AZ_nova".
						String cRegion = azsJsn.getString("cRegion");

						// 可用区：vimId + "/" + "AZ_" + name
						String objectId = vimId + "/" + "AZ_" + name;

						// 先删除
						Object[] params = { objectId };
						int deleteGPFlag = DBUtility.delete("deleteVIMCMGroupInfo", params);

						int deleteAzsFlag = DBUtility.delete("deleteVIMCMVMAZSInfo", params);
						// GroupInfo
						params = new Object[] { objectId, "AZ", vimId, name, objectId, vimId, vimId };

						int insertGP = 0;
						int insertAzs = 0;
						// VIMCMGroupInfo
						insertGP = DBUtility.insert("insertVIMCMGroupInfo", params);
						// VIMCMVMAZSInfo
						params = new Object[] { objectId, cRegion };

						insertAzs = DBUtility.insert("insertVIMCMVMAZSInfo", params);

						logger.info("save azs resource deleteGPFlag=" + deleteGPFlag + ", deleteAzsFlag=" + deleteAzsFlag + ", insertGP="
								+ insertGP + ", insertAzs=" + insertAzs);
					}
				} catch (Exception ex) {
					// Catching per entry lets the remaining AZs still be saved when one entry
					// fails.
					logger.error("save azs resource error:", ex);
				}
			}
		}
	}

	/**
	 * HAs->GroupInfo
	 */
	private void saveHasRM(String vimId, JSONArray hasArray) {
		if (hasArray != null) {
			for (int i = 0; i < hasArray.size(); i++) {
				try {
					JSONObject hasJsn = hasArray.getJSONObject(i);
					if (hasJsn != null) {
						// 解析HAs参数
						String name = hasJsn.getString("Name");
						// cAZ is stored with the HA row as given, not turned into an AZ object id.
						String cAZ = hasJsn.getString("cAZ");

						// 健康组：vimId + "/" + "HA_" + name
						String objectId = vimId + "/" + "HA_" + name;

						// 先删除
						Object[] params = { objectId };
						int deleteGPFlag = DBUtility.delete("deleteVIMCMGroupInfo", params);
						int deleteHasFlag = DBUtility.delete("deleteVIMCMVMHASInfo", params);
						// GroupInfo
						params = new Object[] { objectId, "HA", vimId, name, objectId, vimId, vimId };

						int insertGP = 0;
						int insertHas = 0;
						// VIMCMGroupInfo
						insertGP = DBUtility.insert("insertVIMCMGroupInfo", params);
						// VIMCMVMHASInfo
						params = new Object[] { objectId, cAZ };

						insertHas = DBUtility.insert("insertVIMCMVMHASInfo", params);

						logger.info("save has resource deleteGPFlag=" + deleteGPFlag + ", deleteHasFlag=" + deleteHasFlag + ", insertGP="
								+ insertGP + ", insertHas=" + insertHas);
					}
				} catch (Exception ex) {
					// A failed HA entry is logged and the loop moves on to the next.
					logger.error("save has resource error:", ex);
				}
			}
		}
	}

	/**
	 * Hosts->CMDeviceInfo,CMHostInfo
	 */
	private void saveHostRM(String vimId, JSONArray hostsArray) {
		if (hostsArray != null) {
			for (int i = 0; i < hostsArray.size(); i++) {
				try {
					JSONObject hostJsn = hostsArray.getJSONObject(i);
					if (hostJsn != null) {
						// 解析Hosts参数
						String serialNumber = hostJsn.getString("SerialNumber");
						String hostname = hostJsn.getString("Hostname");
						String osVersion = hostJsn.getString("OSVersion");
						// cHAs is trimmed before forming the group id, e.g. " ha1 " under "vim1"
						// gives "vim1/HA_ha1", matching the ids saveHasRM builds; when
						// StringUtil.isNotEmpty rejects it, the id ends in "HA_".
						String cHAs = hostJsn.getString("cHAs");
						String mgmtV4IP = hostJsn.getString("MgmtV4IP");
						String hostType = hostJsn.getString("HostType");
						String opsStatus = hostJsn.getString("OpsStatus");

						// 主机：vimId + "/" + "Host_" + serialNumber
						String objectId = vimId + "/" + "Host_" + serialNumber;
						// 解析到的主机id，存放到集合中
						hostIdSet.add(objectId);
						// 所属健康组：vimId + "/" + "HA_" + cHAs
						String groupId = vimId + "/" + "HA_" + (StringUtil.isNotEmpty(cHAs) ? cHAs.trim() : "");

						// 先删除
						Object[] params = { objectId };
						int deleteDeviceFlag = DBUtility.delete("deleteVIMCMDeviceInfo", params);

						int deleteHostFlag = DBUtility.delete("deleteVIMCMHostInfo", params);

						// VIMCMDeviceInfo
						params = new Object[] { objectId, "Host", vimId, hostname, serialNumber, groupId };

						int insertDevice = 0;
						int insertHost = 0;
						// device_info
						insertDevice = DBUtility.insert("insertVIMCMDeviceInfo", params);
						// VIMCMHostInfo
						params = new Object[] { objectId, serialNumber, mgmtV4IP, hostType };

						// The host row keeps serial number, management IPv4 and host type, while
						// the hostname went into the device row.
						insertHost = DBUtility.insert("insertVIMCMHostInfo", params);

						logger.info("save host resource deleteDeviceFlag=" + deleteDeviceFlag + ", deleteHostFlag=" + deleteHostFlag
								+ ", insertDevice=" + insertDevice + ", insertHost=" + insertHost);
					}
				} catch (Exception ex) {
					logger.error("save host resource error", ex);
				}
			}
		}
	}

	/**
	 * Looks up the collect-task rows for this task id and maps each one to task_id and resp_text.
	 */
	private List<HashMap<String, String>> listTaskDtlById() {
		String taskId = getTaskDtl().getTaskId();
		List<HashMap<String, String>> taskList = DBUtility.query("queryCMCltTaskInfo", new Object[] { taskId },
				new RowMapper<HashMap<String, String>>() {
					@Override
					public HashMap<String, String> mapRow(ResultSet rs, int rowNum) {
						HashMap<String, String> cltTaskMap = new HashMap<String, String>();
						// Errors while reading a row are logged and the partly filled map is still
						// returned, so one bad row does not fail the query.
						try {
							String taskId = rs.getString("task_id");
							// A NULL task_id is replaced by the literal "task_id".
							if (rs.wasNull()) {
								taskId = "task_id";
							}
							String respText = rs.getString("resp_text");
							if (rs.wasNull()) {
								respText = null;
							}

							cltTaskMap.put("task_id", taskId);
							cltTaskMap.put("resp_text", respText);

						} catch (Throwable ex) {
							logger.error("mapRow load data for queryCMCltTaskInfo error:", ex);
						}
						return cltTaskMap;
					}
				});

		return taskList;

	}

}
