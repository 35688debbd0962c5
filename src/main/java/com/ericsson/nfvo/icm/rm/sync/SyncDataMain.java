/*
 * Processes one sync message for a single task detail: it copies the message fields into a
 * TaskDtl, gets a handler for the object class from AbstractSyncData.createSyncObj, and drives it
 * through startSync, then either remove or collect and addAndMod, ending with succSync or
 * failSync. Any exception is logged and reported through the handler's failSync, or straight to
 * finishTaskDtl when there is no handler yet. For the vimCmRespool and vimCmVmChanges classes the
 * whole task is also closed with state S or F after the detail is done.
 */
package com.ericsson.nfvo.icm.rm.sync;

import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.rm.domain.TaskDtl;
import com.ericsson.nfvo.icm.util.DBUtility;
import com.ericsson.nfvo.icm.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SyncDataMain {
    
    private static final Logger logger = Logger.getLogger(SyncDataMain.class);
    
    /**
     * Fields missing from the message come back as null from getString, so every flag test below
     * puts the "Y" literal first, and a missing flag counts as not Y.
     */
    public void syncData(JSONObject obj) throws Exception{
        AbstractSyncData syncObj = null;
        TaskDtl taskDtl = null;
        String objClass = "";// 对象类型
        String taskId = ""; // 任务ID
        String reqUri = "";// 请求的url
        String seq = "";
        String errorDesc = "";//错误描述
        String isDel = ""; // 是否包含删除对象
        String needClt = "";// 是否需要采集数据
        String batchNo= "";// 批次号
        String objId = "";//包含的对象ID，一般为单个对象
        String vimId = "";//VIM ID
        String isRedo = "";
        String isContinue = "";
        String isSim = "";
        try {
            taskId = obj.getString("taskId");
            seq = obj.getString("seq");
            objClass = obj.getString("objClass");
            reqUri = obj.getString("reqUri");
            isDel = obj.getString("isDel");
            needClt = obj.getString("needClt");
            batchNo = obj.getString("batchNo");
            objId = obj.getString("objId");
            vimId = obj.getString("vimId");
            isRedo = obj.getString("isRedo");
            isContinue = obj.getString("isContinue");
            isSim = obj.getString("isSimulate");
            // The redo and continue flags only change logging here; the detail is processed the
            // same way in both cases.
            if("Y".equals(isRedo)){
                logger.info("Handle redo kafkaMsg taskId:" + taskId + ";seq:" + seq);
            }
            if("Y".equals(isContinue)){
                logger.info("--Handle continuing kafkaMsg taskId:" + taskId + ";seq:" + seq);
            }
            taskDtl = new TaskDtl();
            taskDtl.setBatchNo(batchNo);
            taskDtl.setTaskId(taskId);
            taskDtl.setSeq(seq);
            taskDtl.setReqUri(reqUri);
            taskDtl.setObjClass(objClass);
            taskDtl.setObjId(objId);
            taskDtl.setIsDelFlag(isDel);
            taskDtl.setVimId(vimId);
            taskDtl.setIsSimulate(isSim);
            // A null handler means the object class has none. In that case no step runs, no
            // exception is raised and errorDesc stays empty.
            syncObj = AbstractSyncData.createSyncObj(objClass);
            if (syncObj != null) {
                syncObj.setTaskDtl(taskDtl);
                syncObj.setNeedClt(needClt);
                /** 第一步，启动数据同步 **/
                syncObj.startSync();
                
                /**处理数据。**/
                if("Y".equals(isDel)){//处理删除。
                    // The delete path removes only the single objId from the message and skips
                    // collect.
                    List<String> delObjIdList = new ArrayList<String>();
                    delObjIdList.add(objId);
                    syncObj.remove(delObjIdList);
                    syncObj.succSync();
                } else {//处理新增、修改数据
                    // collect may leave an error message. A non-empty one skips addAndMod and
                    // reports failure with that text.
                    syncObj.collect();
                    if(StringUtil.isEmpty(syncObj.getErrMsg())){
                        syncObj.addAndMod();
                        syncObj.succSync();
                    }else{
                        errorDesc = syncObj.getErrMsg();
                        syncObj.failSync(errorDesc);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("sync "+objClass+" error which taskId:"+taskId+";seq:"+seq+";errmsg:"+e.getMessage(), e);
            // errorDesc is filled here and from getErrMsg above, so finishTask below gets state F
            // for either failure. Without a handler the detail is marked F directly.
            errorDesc = e.getMessage();
            // With a handler, failSync records the error. Without one, finishTaskDtl is written
            // with state F, the message, taskId and seq.
            if (syncObj != null) {
                syncObj.failSync(errorDesc);
            } else {
                DBUtility.update("finishTaskDtl", new String[] { "F", errorDesc, taskId, seq });
            }
        } finally {
            // Runs after both success and failure. For these two classes an empty errorDesc closes
            // the task with S, and any text closes it with F.
            if("vimCmRespool".equals(objClass)||"vimCmVmChanges".equals(objClass)){
                String execState = "S";
                if(!StringUtil.isEmpty(errorDesc)){
                    execState = "F";
                }
                DBUtility.update("finishTask", new String[]{execState, errorDesc, taskId});
            }
        }

    }
    
}
