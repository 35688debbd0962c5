package com.ericsson.nfvo.icm.rm.flow;

import com.ericsson.nfvo.icm.rm.CltConstants;
import com.ericsson.nfvo.icm.rm.RunParam;
import com.ericsson.nfvo.icm.rm.domain.Task;
import com.ericsson.nfvo.icm.rm.service.MsgHandleService;
import com.ericsson.nfvo.icm.rm.service.TaskService;
import com.ericsson.nfvo.icm.util.DBUtility;
import com.ericsson.nfvo.icm.util.StringUtil;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * @desc This job for check whether it need to deal the task left from the last boot.
 *       <p>
 *       Just continue to deal
 */
public class ExceptionJob extends CmThread {

    private TaskService taskServ = null;
    private MsgHandleService msgServ = null;

    private static final Logger logger = Logger.getLogger(MonitorJob.class);

    @Override
    public void run() {
        List<Task> taskList = null;

        /* 1.Init task service instance for handling task */
        taskServ = new TaskService();
        taskList = taskServ.getTasks("getRunTasks", new String[] {});

        String[] params = new String[] {};

        msgServ = new MsgHandleService();

        // With a null or empty list nothing is replayed, and the flag is still cleared below.
        if (taskList != null && !taskList.isEmpty()) {
            logger.info("Handle the last task,its size: " + taskList.size());
            // True only while the replay loop runs.
            RunParam.needHandleLastTaskFlag = true;
            for (Task task : taskList) {
                params = new String[] { task.getTaskId() };
                // Each task is marked continued in the database before its message is sent again.
                DBUtility.update("continueTask", params);

                // it is real time task
                if (StringUtil.isEmpty(task.getBatchNo())) {
                    // PIM changes are always requeued. Other real-time classes are resent only
                    // when a response was stored.
                    if (CltConstants.resClass.PIM_CHANGE.equals(task.getResClass())) {
                        msgServ.runTask2mq(task,"N","Y");

                    } else {
                        //if have the response,need to handle it
                        if (!StringUtil.isEmpty(task.getRespText())) {
                            msgServ.sendKafkaMsgForVim(task,"N","Y");
                        }
                    }
                    // it is monitor task
                } else {
                    logger.info("The last task's batch No: " + task.getBatchNo());
                    // The batch is registered before the task is requeued.
                    RunParam.batchSet.add(task.getBatchNo());
                    msgServ.runTask2mq(task,"N","Y");
                }
            }
        }
        // Also reached when no task was found. An exception in the loop skips this line and leaves
        // the flag true.
        RunParam.needHandleLastTaskFlag = false;
        logger.info("All last task's handle over");
    }

}
