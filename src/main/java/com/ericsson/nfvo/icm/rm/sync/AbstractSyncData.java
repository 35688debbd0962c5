/*
 * Base for per-object-class sync plugins. createSyncObj looks up the plugin class for an object
 * class through CommonService and builds it by reflection. Each instance carries one TaskDtl whose
 * state it moves through the database: startSync marks it R, and succSync or failSync finishes it
 * as S or F. collect fetches the detail's URI from its VIM through RestfulProtocol and keeps
 * either the error text or the JSON reply. Subclasses supply addAndMod and remove from ISyncData.
 */
package com.ericsson.nfvo.icm.rm.sync;

import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.rm.domain.TaskDtl;
import com.ericsson.nfvo.icm.rm.service.CommonService;
import com.ericsson.nfvo.icm.util.DBUtility;
import com.ericsson.nfvo.icm.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.log4j.Logger;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;

public abstract class AbstractSyncData implements ISyncData {
	protected static final Logger logger = Logger
			.getLogger(AbstractSyncData.class);

	/**
	 * Kept sorted and free of duplicates; each plugin instance has its own set.
	 */
	protected final TreeSet<String> hostIdSet = new TreeSet<String>();

	// 标志某一个对象类型是否已经加载到内存中
	public static ConcurrentHashMap<String, Boolean> objTypeLoadMap = new ConcurrentHashMap<>();

	/**
	 * Must be set before startSync, succSync, failSync or collect, since each of them dereferences
	 * it.
	 */
	private TaskDtl taskDtl;

	private String needClt;

	private String respText;

	private JSONObject respJson;

	private String errMsg;

	/**
	 * The transaction a load plugin opens in its constructor, or null; failSync rolls it back
	 * when it has not ended.
	 */
	protected PlatformTransactionManager tran = null;
	protected TransactionStatus status = null;

	public TaskDtl getTaskDtl() {
		return this.taskDtl;
	}

	public void setTaskDtl(TaskDtl taskDtl) {
		this.taskDtl = taskDtl;
	}

	public String getRespText() {
		return respText;
	}

	public void setRespText(String respText) {
		this.respText = respText;
	}

	public JSONObject getRespJson() {
		return respJson;
	}

	public void setRespJson(JSONObject respJson) {
		this.respJson = respJson;
	}

	public String getNeedClt() {
		return needClt;
	}

	public void setNeedClt(String needClt) {
		this.needClt = needClt;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	/**
	 * 通过Restful接口采集数据
	 * 
	 * @throws Exception
	 */
	@Override
	public void collect() throws Exception {
		RestfulProtocol restTool = new RestfulProtocol();

		// Always queries with type "pim"; the return code is ignored because a failed VIM lookup
		// also sets the error text.
		restTool.executeProtocol(getTaskDtl().getVimId(),
				getTaskDtl().getReqUri(), "pim");

		// An error from the protocol wins and leaves respJson unchanged, so a reused instance may
		// still hold an earlier reply.
		if (!StringUtil.isEmpty(restTool.getErrMsg())) {
			setErrMsg(restTool.getErrMsg());
		} else {
			JSONObject resp = restTool.getResp();
			setRespJson(resp);
		}
	}

	/**
	 * 删除设备对象（当前不做任何处理）
	 * 
	 * @param devObjIdList
	 * @throws Exception
	 */
	protected void removeDevice(List<String> devObjIdList) throws Exception {

		if (devObjIdList != null && devObjIdList.size() > 0) {

			for (String s : devObjIdList) {
			}
			return;
		}

		return;
	}

	public final void syncObjectId(String objId) throws Exception {

	}

	public final void loadAllObjectIdMappingFromDB() throws Exception {

	}

	public final void compare() throws Exception {
	}

	/**
	 * Needs taskDtl set; the log line comes before the R update, so a failing update still leaves
	 * the start logged.
	 */
	public void startSync() throws Exception {
		String dateTime = DateFormatUtils.format(System.currentTimeMillis(),
				"yyyy-MM-dd HH:mm:ss");
		logger.info("Start sync:" + taskDtl.getObjClass() + " taskId:"
				+ taskDtl.getTaskId() + ";seq:" + taskDtl.getSeq() + " at "
				+ dateTime);

		// 将taskDtl表，该条明细记录修改为R执行中
		DBUtility.update("runTaskDtl", new String[] { taskDtl.getTaskId(),
				taskDtl.getSeq() });

	}

	/**
	 * A transaction left open is rolled back, whether collect, addAndMod or remove failed. The
	 * detail ends as F with errorDesc stored; the log is written only after the update succeeds.
	 */
	public void failSync(String errorDesc) throws Exception {
		if (tran != null && status != null && !status.isCompleted()) {
			tran.rollback(status);
		}
		// 将taskDtl表，该条明细记录更新为F同步失败
		DBUtility.update("finishTaskDtl", new String[] { "F", errorDesc,
				taskDtl.getTaskId(), taskDtl.getSeq() });

		String dateTime = DateFormatUtils.format(System.currentTimeMillis(),
				"yyyy-MM-dd HH:mm:ss");
		logger.info("Sync:" + taskDtl.getObjClass() + " taskId:"
				+ taskDtl.getTaskId() + ";seq:" + taskDtl.getSeq()
				+ " failure at " + dateTime);

	}

	/**
	 * Uses the same finishTaskDtl statement as failSync, with state S and an empty error text.
	 */
	public void succSync() throws Exception {

		// 将taskDtl表，该条明细记录修改为S同步成功
		DBUtility.update("finishTaskDtl", new String[] { "S", "",
				taskDtl.getTaskId(), taskDtl.getSeq() });

		String dateTime = DateFormatUtils.format(System.currentTimeMillis(),
				"yyyy-MM-dd HH:mm:ss");
		logger.info("Sync:" + taskDtl.getObjClass() + " taskId:"
				+ taskDtl.getTaskId() + ";seq:" + taskDtl.getSeq()
				+ " succefully at " + dateTime);

	}

	/**
	 * Only the first plugin row for the class is used; if there is none, the error is logged and
	 * an Exception is thrown.
	 */
	public static AbstractSyncData createSyncObj(String objClass)
			throws Exception {
		CommonService comServ = new CommonService();

		List<HashMap<String, String>> pluginList = comServ
				.getSyncPlugin(objClass);

		AbstractSyncData syncObj = null;

		// 动态获取类，可以创建VIM等的采集类
		if (pluginList != null && pluginList.size() > 0) {
			HashMap<String, String> pluginMap = pluginList.get(0);
			String implClass = pluginMap.get("IMPL_CLASS");
			Object obj = null;

			try {
				// The plugin class needs a public no-argument constructor; reflection failures are
				// rethrown as a plain Exception naming the class, without the cause attached.
				obj = Class.forName(implClass).newInstance();
			} catch (InstantiationException e) {
				throw new Exception("InstantiationException class:" + implClass
						+ " error" + e.getMessage());
			} catch (IllegalAccessException e) {
				throw new Exception("IllegalAccessException class:" + implClass
						+ " error" + e.getMessage());
			} catch (ClassNotFoundException e) {
				throw new Exception("ClassNotFoundException class:" + implClass
						+ " error" + e.getMessage());
			}

			// A configured class that does not extend AbstractSyncData fails here with a
			// ClassCastException, which is not wrapped.
			syncObj = (AbstractSyncData) obj;
			return syncObj;
		}

		String errMsg = "Invalid object class:" + objClass;
		logger.error(errMsg);
		throw new Exception(errMsg);
	}

}
