/*
 * Applies incremental VM changes from a stored VIM response to the resource tables. collect reads
 * the task's resp_text, and addAndMod parses its "request" string, saves the AddVMs entries with
 * their vNics and vDisks, then marks each DelVMs id as logically removed. Each VM's own rows are
 * rewritten inside a transaction, while its vNic and vDisk rows are written after it, entry by
 * entry, with failures logged and skipped. VM ids serve as object ids directly, without the vimId
 * prefix that host ids carry.
 */
package com.ericsson.nfvo.icm.rm.sync.vim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.rm.sync.AbstractSyncData;
import com.ericsson.nfvo.icm.util.DBUtility;
import com.ericsson.nfvo.icm.util.DatasourceManager;
import com.ericsson.nfvo.icm.util.StringUtil;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

public class VmSyncData extends AbstractSyncData {
	/**
	 * This class logs through its own log4j logger named after it.
	 */
	private static final Logger logger = Logger.getLogger(VmSyncData.class);

	@Override
	public void collect() throws Exception {
		// Unlike ResPoolSyncData, respJson is always overwritten here: with no task rows the empty
		// string is what gets parsed.
		List<HashMap<String, String>> taskList = listTaskDtlById();
		String respText = "";
		if (taskList != null && taskList.size() > 0) {
			respText = taskList.get(0).get("resp_text");
		}

		JSONObject jsonObject = JSONObject.parseObject(respText);
		super.setRespJson(jsonObject);
	}

	/**
	 * Vm变更处理
	 */
	private void processJsonByVMChanges(JSONObject jsonObject) {
		String request = jsonObject.getString("request");
		if (StringUtil.isNotEmpty(request)) {
			JSONObject requestObj = JSONObject.parseObject(request);
			String vimId = requestObj.getString("VimId");
			String srcType = requestObj.getString("SrcType");
			String msgType = requestObj.getString("MsgType");
			// VMs
			JSONArray addVMsArr = requestObj.getJSONArray("AddVMs");
			// Adds run before deletes, so for a VmId listed in both, the removal update comes
			// after its rows were rewritten.
			saveVMsArr(vimId, addVMsArr);

			JSONArray delVMsArr = requestObj.getJSONArray("DelVMs");
			delVMsArr(delVMsArr);

		} else {
			logger.warn("not match vim request" + request);
		}
	}

	/**
	 * Vm变更处理(删除VM)
	 */
	private void delVMsArr(JSONArray delVMsArr) {
		if (delVMsArr != null) {
			HashMap<String, Integer> restMap = new HashMap<String, Integer>();
			for (int i = 0; i < delVMsArr.size(); i++) {
				// Each element becomes an id through toString and is used unchanged as the object
				// id, the same way saveVMRM uses VmId.
				String vmId = delVMsArr.get(i).toString();

				String objectId = vmId;
				// logically_removed
				Object[] params = { "Y", objectId };
				// restMap keeps the update count per id only for the log line; a repeated id keeps
				// just its last count.
				restMap.put(objectId, DBUtility.update("updateCMDeviceLogic", params));
			}
			logger.info("updateCMDeviceLogic delVMsArr=" + delVMsArr.toJSONString() + ", restMap=" + restMap);
		}
	}

	/**
	 * Vm变更处理(增量同步)
	 */
	private void saveVMsArr(String vimId, JSONArray vmsArr) {
		if (vmsArr != null) {
			for (int i = 0; i < vmsArr.size(); i++) {
				// No per-entry try, so a null VM entry throws out of addAndMod. A failure inside
				// saveVMRM is rolled back there and thrown on, so the VMs after it are not saved.
				JSONObject vmObj = vmsArr.getJSONObject(i);
				String vmId = vmObj.getString("VmId");

				// The VM is committed before its vNics and vDisks are written; those writes sit
				// outside its transaction and each catches its own errors.
				saveVMRM(vimId, vmObj);

				// vNics
				JSONArray vNicsArr = vmObj.getJSONArray("vNics");
				saveVNicRM(vmId, vNicsArr);

				// vDisks
				JSONArray vDisksArr = vmObj.getJSONArray("vDisks");
				saveVDiskRM(vmId, vDisksArr);
			}
		}
	}

	/**
	 * CMVMInfo
	 */
	private void saveVMRM(String vimId, JSONObject vmObj) {
		// The VM's rows are deleted and written again in one transaction, so a failed write keeps
		// its old rows and fails the sync.
		PlatformTransactionManager tran = new DataSourceTransactionManager(DatasourceManager.getInstance().getDatasource("icm_nfvo"));
		TransactionStatus status = tran.getTransaction(new DefaultTransactionDefinition());
		try {
			// 解析VMs参数
			String vmId = vmObj.getString("VmId"); // 虚机id
			String name = vmObj.getString("Name"); // 虚机名称
			// e.g. cHost "SN01" under vimId "vim1" links the VM to host "vim1/Host_SN01".
			String cHost = vmObj.getString("cHost"); // 所属主机id
			String vCpus = vmObj.getString("vCpus"); // vCpu核数
			String vRams = vmObj.getString("vRams"); // 内存大小

			// 虚机id获取
			String objectId = vmId;
			// cHost is the host's serial number, keyed as in ResPoolSyncData.
			String hostId = vimId + "/" + "Host_" + cHost;
			// 先删除
			Object[] params = { objectId };
			int deleteDeviceFlag = DBUtility.delete("deleteVIMCMDeviceInfo", params);
			int deleteVMFlag = DBUtility.delete("deleteVIMCMVMInfo", params);
			int deleteVMCFFlag = DBUtility.delete("deleteVIMCMDeviceCFInfo", params);
			// Every host relation of the VM goes, so a VM that moved keeps none to its old host.
			params = new Object[] { objectId, "OVERLAYING_ON" };
			int deleteVMCRFlag = DBUtility.delete("deleteVIMCMDeviceRelInfo", params);

			// VIMCMDeviceInfo
			params = new Object[] { objectId, "VM", vimId, name, objectId, vimId + "/VM" };

			int insertDevice = 0;
			int insertVm = 0;
			int insertVMCF = 0;
			int insertVmCR = 0;
			// The device row places the VM in group vimId + "/VM", e.g. "vim1/VM", with VmId in
			// two of its columns.
			insertDevice = DBUtility.insert("insertVIMCMDeviceInfo", params);
			// VIMCMVMInfo
			params = new Object[] { objectId, vCpus, vRams };

			insertVm = DBUtility.insert("insertVIMCMVMInfo", params);
			// VIMCMDeviceCFInfo
			params = new Object[] { objectId, vmObj.toJSONString() };

			// The whole VM entry, vNics and vDisks included, is kept as JSON text in the CF row.
			insertVMCF = DBUtility.insert("insertVIMCMDeviceCFInfo", params);
			// VIMCMDeviceRelInfo
			params = new Object[] { objectId, hostId, "OVERLAYING_ON" };

			insertVmCR = DBUtility.insert("insertVIMCMDeviceRelInfo", params);

			logger.info("save vm resource deleteDeviceFlag=" + deleteDeviceFlag + ", deleteVMFlag=" + deleteVMFlag + ", deleteVMCFFlag="
					+ deleteVMCFFlag + ", deleteVMCRlag=" + deleteVMCRFlag + ", insertDevice=" + insertDevice + ", insertVm=" + insertVm
					+ ", insertVMCF=" + insertVMCF + ", insertVmCR=" + insertVmCR);
			tran.commit(status);
		} catch (Exception ex) {
			logger.error("save vm resource error:", ex);
			// Rollback runs only while the status is open; if commit itself failed the status is
			// already completed, and Spring rejects rolling back a completed transaction.
			if (!status.isCompleted()) {
				tran.rollback(status);
			}
			// Rethrown so that addAndMod fails rather than finishing as if the VM were saved.
			throw ex;
		}
	}

	/**
	 * CMVDiskInfo
	 */
	private void saveVDiskRM(String vmId, JSONArray vDisksArray) {
		if (vDisksArray != null) {
			for (int i = 0; i < vDisksArray.size(); i++) {
				try {
					JSONObject vDiskJsn = vDisksArray.getJSONObject(i);
					if (vDiskJsn != null) {
						// 解析vDisks参数
						String name = vDiskJsn.getString("Name"); // 虚机硬盘名称
						// The disk id is VmId and Name joined with no separator, e.g. "vm-1" +
						// "disk0" gives "vm-1disk0"; Size goes into an ext row under key "Size".
						String size = vDiskJsn.getString("Size"); // 硬盘大小

						// 虚机硬盘id：虚机id + 硬盘名称
						String objectId = vmId + name;

						// 先删除
						Object[] params = { objectId };
						int deleteDeviceCIFlag = DBUtility.delete("deleteVIMCMDeviceCIInfo", params);
						params = new Object[] { objectId, "Size" };
						int deleteDeviceCIExtFlag = DBUtility.delete("deleteCMDeviceCIExtInfo", params);

						// VIMCMDeviceCIInfo
						int insertDeviceCI = 0;
						int insertDeviceCIExt = 0;
						params = new Object[] { objectId, "vDisk", name, vmId, "", objectId };

						insertDeviceCI = DBUtility.insert("insertVIMCMDeviceCIInfo", params);
						// device_ci_ext
						params = new Object[] { objectId, "Size", size };

						insertDeviceCIExt = DBUtility.insert("insertCMDeviceCIExtInfo", params);

						logger.info("save vDisk resource deleteDeviceCIFlag=" + deleteDeviceCIFlag + ", deleteDeviceCIExtFlag="
								+ deleteDeviceCIExtFlag + ", insertDeviceCI=" + insertDeviceCI + ", insertDeviceCIExt=" + insertDeviceCIExt);
					}
				} catch (Exception ex) {
					logger.error("save vDisk resource error:", ex);
				}
			}
		}
	}

	/**
	 * CMVNicInfo
	 */
	private void saveVNicRM(String vmId, JSONArray vNicsArray) {
		if (vNicsArray != null) {
			for (int i = 0; i < vNicsArray.size(); i++) {
				try {
					JSONObject vNicsJsn = vNicsArray.getJSONObject(i);
					if (vNicsJsn != null) {
						// 解析vNics参数
						String vNicMac = vNicsJsn.getString("vNicMac");
						// Unlike a vDisk, the NIC id comes from vNicId alone, with neither vimId
						// nor VmId prefixed.
						String vNicId = vNicsJsn.getString("vNicId");
						// vNicIPs is stored as JSON array text; if it is missing, getJSONArray
						// returns null, this call throws, and the catch below skips the NIC.
						String vNicIPs = vNicsJsn.getJSONArray("vNicIPs").toJSONString();

						// 虚拟网卡id获取
						String objectId = vNicId;

						// 先删除
						Object[] params = { objectId };
						int deleteDeviceCIFlag = DBUtility.delete("deleteVIMCMDeviceCIInfo", params);
						params = new Object[] { objectId, "vNicIPs" };
						int deleteDeviceCIExtFlag = DBUtility.delete("deleteCMDeviceCIExtInfo", params);

						// VIMCMDeviceCIInfo
						int insertDeviceCI = 0;
						int insertDeviceCIExt = 0;
						// Same column layout as the vDisk CI row, but the MAC takes the place of
						// the disk name.
						params = new Object[] { objectId, "vNic", vNicMac, vmId, "", objectId };

						insertDeviceCI = DBUtility.insert("insertVIMCMDeviceCIInfo", params);
						// device_ci_ext
						params = new Object[] { objectId, "vNicIPs", vNicIPs };

						insertDeviceCIExt = DBUtility.insert("insertCMDeviceCIExtInfo", params);

						logger.info("save vNic resource deleteDeviceCIFlag=" + deleteDeviceCIFlag + ", deleteDeviceCIExtFlag="
								+ deleteDeviceCIExtFlag + ", insertDeviceCI=" + insertDeviceCI + ", insertDeviceCIExt=" + insertDeviceCIExt);

					}
				} catch (Exception ex) {
					// A failed NIC is logged and the loop goes on to the next one.
					logger.error("save vNic resource error:", ex);
				}
			}
		}
	}

	/**
	 * Same task lookup as in ResPoolSyncData: a NULL task_id becomes "task_id", and row errors are
	 * logged with the partial map returned.
	 */
	private List<HashMap<String, String>> listTaskDtlById() {
		String taskId = getTaskDtl().getTaskId();
		List<HashMap<String, String>> taskList = DBUtility.query("queryCMCltTaskInfo", new Object[] { taskId },
				new RowMapper<HashMap<String, String>>() {
					@Override
					public HashMap<String, String> mapRow(ResultSet rs, int rowNum) {
						HashMap<String, String> cltTaskMap = new HashMap<String, String>();
						try {
							String taskId = rs.getString("task_id");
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

	@Override
	public void addAndMod() throws Exception {

		// 增量虚机变更的保存
		// Without respJson nothing is written; only a warning is logged, as in ResPoolSyncData.
		if (super.getRespJson() != null) {
			processJsonByVMChanges(super.getRespJson());
		} else {
			logger.warn("query queryCMCltTaskInfo resp_text invalid by taskId=" + super.getTaskDtl().getTaskId());
		}
	}

	@Override
	public void remove(List<String> delObjIdList) throws Exception {

	}

}
