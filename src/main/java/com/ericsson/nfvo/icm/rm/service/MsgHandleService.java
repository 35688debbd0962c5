/*
 * Turns tasks and their details into JSON messages and hands them to the CmKafkaProducer
 * singleton. runTask2mq loads a task's details through TaskDtlService and sends each detail still
 * in state I, U or R with sendKafkaMsg. It then runs the sendTaskDtl2Mq update only for the
 * details the producer accepted. sendKafkaMsgForVim instead sends one message for the whole task.
 */
package com.ericsson.nfvo.icm.rm.service;

import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.rm.domain.Task;
import com.ericsson.nfvo.icm.rm.domain.TaskDtl;
import com.ericsson.nfvo.icm.rm.flow.CmKafkaProducer;
import com.ericsson.nfvo.icm.util.DBUtility;
import com.ericsson.nfvo.icm.util.StringUtil;

import java.util.List;

import org.apache.log4j.Logger;

public class MsgHandleService {

    private static final Logger logger = Logger.getLogger(MsgHandleService.class);

    /**
     * 分发每一个任务,非vim对象
     */
    public boolean runTask2mq(Task task, String isRedo, String isContinue) {
        TaskDtlService taskDtlServ = new TaskDtlService();
        List<TaskDtl> taskDtlList = taskDtlServ.getTaskDtlByTaskId(task.getTaskId());
        String respText = task.getRespText();
        // Turns false only when the task has neither response text nor any detail; every other
        // path returns true, whatever the send results were.
        boolean sendTaskDtl2Mq = true;

        if (StringUtil.isEmpty(respText)
                && (taskDtlList == null || taskDtlList.size() == 0)) {
            sendTaskDtl2Mq = false;
        } else if (taskDtlList != null) {
            for (TaskDtl taskDtl : taskDtlList) {
                // Other states, such as the S or F that the sync classes write, are skipped, so a
                // finished detail is not resent.
                if (!"I".equals(taskDtl.getExecState()) && !"U".equals(taskDtl.getExecState()) && !"R".equals(taskDtl.getExecState())) {
                    continue;
                }

                // 将taskDtl加入到队列
                // A detail is marked only once the producer has sent its message; an unsent one
                // keeps its state, so the task's next continue sends it again.
                if (sendKafkaMsg(taskDtl,isRedo,isContinue,task.getBatchNo(),task.getIsSimulate())) {
                    DBUtility.update("sendTaskDtl2Mq",
                            new String[]{taskDtl.getTaskId(), taskDtl.getSeq()});
                }

            }
            return sendTaskDtl2Mq;
        }

        // Reached when respText is non-empty and the detail list is null; it returns true without
        // sending anything.
        return sendTaskDtl2Mq;
    }

    /**
     * Returns whether the producer sent the message.
     * needClt "N" and no seq mark this as one message for the whole task, not per detail.
     */
    public boolean sendKafkaMsgForVim(Task task,String isRedo,String isContinue){
        JSONObject msgBodyJson = new JSONObject();
        msgBodyJson.put("taskId",task.getTaskId());
        msgBodyJson.put("objClass",task.getResClass());
        msgBodyJson.put("batchNo",task.getBatchNo());
        msgBodyJson.put("needClt","N");
        msgBodyJson.put("isRedo",isRedo);
        msgBodyJson.put("isContinue",isContinue);
        msgBodyJson.put("isSimulate",task.getIsSimulate());

        // The redo and continue flags are logged independently; if both are "Y", both lines are
        // written.
        if("Y".equals(isRedo)){
            logger.info("Send redo kafkaMsgForVim taskId:"+task.getTaskId());
        }

        if("Y".equals(isContinue)){
            logger.info("Send contiuning kafkaMsgForVim taskId:"+task.getTaskId());
        }

        return CmKafkaProducer.getInstance().sendMsg(msgBodyJson);
    }

    /**
     * 将taskDtl信息推送到kafka; returns whether the producer sent the message.
     */
    public boolean sendKafkaMsg(TaskDtl taskDtl,String isRedo,String isContinue,String currBatchNo,String isSim){
        JSONObject msgBodyJson = new JSONObject();
        msgBodyJson.put("taskId",taskDtl.getTaskId());
        msgBodyJson.put("seq",taskDtl.getSeq());
        msgBodyJson.put("reqUri",taskDtl.getReqUri());
        msgBodyJson.put("needClt","Y");
        // The batch number and simulate flag come from the caller's task, not from the detail row.
        msgBodyJson.put("batchNo",currBatchNo);
        msgBodyJson.put("objClass",taskDtl.getObjClass());
        msgBodyJson.put("objId",taskDtl.getObjId());

        // Key isDel carries the detail's delete flag; renaming any key here changes the message
        // every consumer of the topic receives.
        msgBodyJson.put("isDel",taskDtl.getIsDelFlag());
        msgBodyJson.put("vimId",taskDtl.getVimId());
        msgBodyJson.put("isRedo",isRedo);
        msgBodyJson.put("isContinue",isContinue);
        msgBodyJson.put("isSimulate",isSim);

        if("Y".equals(isRedo)){
            logger.info("Send redo kafkaMsg taskId:" + taskDtl.getTaskId()+";seq:"+taskDtl.getSeq());
        }

        if("Y".equals(isContinue)){
            logger.info("Send contiuning kafkaMsg taskId:" + taskDtl.getTaskId()+";seq:"+taskDtl.getSeq());
        }
        return CmKafkaProducer.getInstance().sendMsg(msgBodyJson);

    }

}
