/*
 * Loads tasks through a caller-chosen SQL key and argument array, mapping each row's TASK_ID,
 * EXEC_STATE, BATCH_NO, RES_CLASS, UP_RES_CLASS, RESP_TEXT and ERR_MSG columns into a Task.
 */
package com.ericsson.nfvo.icm.rm.service;

import com.ericsson.nfvo.icm.rm.domain.Task;
import com.ericsson.nfvo.icm.util.DBUtility;

import java.sql.ResultSet;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

public class TaskService {

    private static final Logger logger = Logger.getLogger(TaskService.class);

    /**
     * 查询任务列表
     * @param sqlKey
     * @param args
     */
    public List<Task> getTasks(String sqlKey, String[] args) {
        List<Task> taskList = DBUtility.query(sqlKey,args,
            new RowMapper<Task>() {
                public Task mapRow(ResultSet rs, int rowNum) {
                    Task task = null;
                    try {
                        String taskId = rs.getString("TASK_ID");
                        String execState = rs.getString("EXEC_STATE");
                        String batchNo = rs.getString("BATCH_NO");
                        String resClass = rs.getString("RES_CLASS");
                        String upResClass = rs.getString("UP_RES_CLASS");
                        String respText = rs.getString("RESP_TEXT");
                        String errMsg= rs.getString("ERR_MSG");


                        // The argument order must match the Task constructor: id, state, batch,
                        // resource class, upper resource class, response text, error message.
                        task = new Task(taskId,execState,batchNo,resClass,upResClass,
                                respText,errMsg);
                    } catch (Throwable ex) {
                        logger.error("mapRow load data Task error:", ex);
                    }
                    // A row that fails to read is logged and returned as null; unlike
                    // getTaskDtlByTaskId, nulls stay in the list, so callers must skip them.
                    return task;
                }
            });

        return taskList;
    }

}
