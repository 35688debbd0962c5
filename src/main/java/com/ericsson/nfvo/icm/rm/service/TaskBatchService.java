/*
 * Lists task batches: the SQL named by sqlKey runs without arguments, and each row becomes a map
 * of BATCH_NO and TASK_CNT, both read as strings.
 */
package com.ericsson.nfvo.icm.rm.service;

import com.ericsson.nfvo.icm.util.DBUtility;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

public class TaskBatchService {

    private static final Logger logger = Logger.getLogger(TaskBatchService.class);

    /**
     * 获取任务批次号及其任务数
     * @param sqlKey
     */
    public List<HashMap<String,String>> getTaskBatch(String sqlKey) {
        List<HashMap<String,String>> batchList = DBUtility.query(sqlKey,
            new RowMapper<HashMap<String,String>>() {
                public HashMap<String,String> mapRow(ResultSet rs, int rowNum) {
                    HashMap<String,String> batchMap = new HashMap<String,String>();
                    // A read error is logged and the row still yields a map, possibly empty or
                    // holding only BATCH_NO, so callers must allow for missing keys.
                    try {
                        batchMap.put("BATCH_NO",rs.getString("BATCH_NO"));
                        batchMap.put("TASK_CNT",rs.getString("TASK_CNT"));
                    } catch (Throwable ex) {
                        logger.error("mapRow load data Task error:", ex);
                    }
                    return batchMap;
                }
            });

        return batchList;
    }

}
