/*
 * Stores and loads task detail rows. batchAdd inserts a list of TaskDtl objects as one JDBC batch
 * on the datasource that the SQL entry names. getTaskDtlByTaskId reads every detail of a task
 * through the getTaskDtlsByTask query and drops rows that failed to map.
 */
package com.ericsson.nfvo.icm.rm.service;

import com.ericsson.nfvo.icm.rm.domain.TaskDtl;
import com.ericsson.nfvo.icm.util.DBUtility;
import com.ericsson.nfvo.icm.util.SqlEntry;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

public class TaskDtlService {

    private static final Logger logger = Logger.getLogger(TaskDtlService.class);

    /**
     * 批量生成任务明细
     * 
     * @param sqlKey
     *            key of sql
     * @param dataSet
     *            list of task details
     */
    public static void batchAdd(String sqlKey, final List<TaskDtl> dataSet) {
    	 
        // The SQL entry supplies both the statement and its datasource, so the JdbcTemplate always
        // targets the statement's own database.
        SqlEntry sqlEntry = DBUtility.sqlOf(sqlKey);
        JdbcTemplate jdbcTemplate = DBUtility.jdbcTemplateOf(sqlEntry.getDatasource());
 
        BatchPreparedStatementSetter setter = new BatchPreparedStatementSetter() {
            @Override
            public int getBatchSize() {
                // There is one statement per list element, so the list must not change while the
                // template calls getBatchSize and setValues.
                return dataSet.size();
            }

            @Override
            public void setValues(PreparedStatement ps, int i) throws SQLException {
                TaskDtl taskDtl = dataSet.get(i);
                // Parameters are bound in the fixed order taskId, seq, reqUri, objClass, objId,
                // isDelFlag, vimId, so the statement's seven placeholders must follow that order.
                int idx = 1;

				try {
					ps.setString(idx++, taskDtl.getTaskId());
	                ps.setString(idx++, taskDtl.getSeq());
	                ps.setString(idx++, taskDtl.getReqUri());
	                ps.setString(idx++, taskDtl.getObjClass());
	                ps.setString(idx++, taskDtl.getObjId());
	                ps.setString(idx++, taskDtl.getIsDelFlag());
	                ps.setString(idx++, taskDtl.getVimId());
				} catch (SQLException e) {
					 // Rethrown with a "batchAdd error:" prefix and the original exception as its
					 // cause.
					 throw new SQLException("batchAdd error:"+e.getMessage(),e);
				}

                 
            }
        };
  
        jdbcTemplate.batchUpdate(sqlEntry.getSql(), setter);
 
    }

    /**
     * 根据任务ID获取任务明细
     */
    public List<TaskDtl> getTaskDtlByTaskId(String taskId) {
        // EXEC_STATE is read for each detail so that runTask2mq can choose which ones to send.
        List<TaskDtl> taskList = DBUtility.query("getTaskDtlsByTask", new String[] { taskId },
                new RowMapper<TaskDtl>() {
                    @Override
                    public TaskDtl mapRow(ResultSet rs, int rowNum) {
                        TaskDtl taskDtl = null;
                        try {
                            String taskId = rs.getString("TASK_ID");
                            String execSeq = rs.getString("SEQ");
                            String execState = rs.getString("EXEC_STATE");
                            String reqUrl = rs.getString("REQ_URL");
                            String objClass = rs.getString("OBJ_CLASS");
                            String objId = rs.getString("OBJ_ID");
                            String isDel = rs.getString("IS_DEL");
                            String vimId = rs.getString("VIM_ID");
                           
                            // The constructor takes vimId before isDel, the reverse of the column
                            // read order above; keep this argument order when adding fields.
                            taskDtl = new TaskDtl(taskId,execSeq,execState,reqUrl,objClass,objId,vimId,isDel);
                        } catch (Throwable ex) {
                            logger.error("mapRow load data TaskDtl error:", ex);
                        }
                        // Null when the row could not be read; the error is logged and the row is
                        // dropped below.
                        return taskDtl;
                    }
                });

        // Removes every null entry, not just the first.
        taskList.removeAll(Collections.singleton(null));
        return taskList;
    }

}
