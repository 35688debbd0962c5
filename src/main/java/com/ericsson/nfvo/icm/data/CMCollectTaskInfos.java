/*
 * Loads collection task status rows from the queryCMTaskStatusInfo query into CMCollectTaskInfo
 * objects, reading fifteen columns by position. Text columns that are SQL NULL become "unkown",
 * while timestamp columns and task info stay null. Integer columns get the JDBC value 0 for NULL.
 * The returned list is never null, and wireWeave links nothing.
 */
package com.ericsson.nfvo.icm.data;

import com.ericsson.nfvo.icm.model.CMCollectTaskInfo;
import com.ericsson.nfvo.icm.service.IResourceService;
import com.ericsson.nfvo.icm.util.DBUtility;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

/**
 * 采集任务状态表，数据由 queryCMTaskStatusInfo 查询加载
 */
public class CMCollectTaskInfos extends AbstractTable<String, CMCollectTaskInfo> implements ITable<String, CMCollectTaskInfo> {
    private static final Logger logger = Logger.getLogger(CMCollectTaskInfos.class);

    /**
     * These are 1-based JDBC column positions and must follow the select order of the
     * queryCMTaskStatusInfo query.
     */
    protected final int TASK_ID = 1;
    protected final int STRATEGY_ID = 2;
    protected final int DATASOURCE_NAME = 3;
    protected final int INDEX_GROUP = 4;
    protected final int DATA_START_TIME = 5;
    protected final int DATA_STOP_TIME = 6;

    protected final int START_TIME = 7;
    protected final int END_TIME = 8;
    protected final int STEP_ID = 9;
    protected final int TASK_FLAG = 10;
    protected final int TIME_STAMP = 11;

    protected final int DESCRIPTION = 12;
    protected final int ROWS_NUM = 13;
    protected final int TASK_PROTOCOL_TYPE = 14;
    protected final int TASK_INFO = 15;

    @Override
    protected Class<CMCollectTaskInfo> classOfData() {
        return CMCollectTaskInfo.class;
    }


    @Override
    public List<CMCollectTaskInfo> loadFromDB() {
        List<CMCollectTaskInfo> collectTaskInfos = DBUtility.query("queryCMTaskStatusInfo", new RowMapper<CMCollectTaskInfo>() {
            @Override
            public CMCollectTaskInfo mapRow(ResultSet rs, int rowNum) {
                CMCollectTaskInfo collectTaskInfo = null;
                try {
                    // A NULL task id reads as 0. The number is later passed through
                    // String.valueOf, so 42 becomes "42" and NULL becomes "0".
                    int taskId = rs.getInt(TASK_ID);
                    String strategyId = rs.getString(STRATEGY_ID);
                    if (rs.wasNull())
                        strategyId = "unkown";

                    String dataSourceName = rs.getString(DATASOURCE_NAME);
                    if (rs.wasNull())
                        dataSourceName = "unkown";

                    String indexGroup = rs.getString(INDEX_GROUP);
                    if (rs.wasNull())
                        indexGroup = "unkown";

                    // Date columns stay null when the database value is NULL. getTimestamp keeps
                    // the time of day and returns java.sql.Timestamp, a subclass of java.util.Date.
                    Date dataStartTime = rs.getTimestamp(DATA_START_TIME);
                    if (rs.wasNull())
                        dataStartTime = null;

                    Date dataStopTime = rs.getTimestamp(DATA_STOP_TIME);
                    if (rs.wasNull())
                        dataStopTime = null;


                    Date startTime = rs.getTimestamp(START_TIME);
                    if (rs.wasNull())
                        startTime = null;

                    Date endTime = rs.getTimestamp(END_TIME);
                    if (rs.wasNull())
                        endTime = null;

                    // A NULL step id or task flag reads as 0, and with no wasNull check it cannot
                    // be told apart from a real 0.
                    int stepId = rs.getInt(STEP_ID);
                    int taskFlag = rs.getInt(TASK_FLAG);

                    Date timeStamp = rs.getTimestamp(TIME_STAMP);
                    if (rs.wasNull())
                        timeStamp = null;

                    String description = rs.getString(DESCRIPTION);
                    if (rs.wasNull())
                        description = "unkown";

                    // rowsNum likewise reads NULL as 0.
                    int rowsNum = rs.getInt(ROWS_NUM);

                    String taskProtocolType = rs.getString(TASK_PROTOCOL_TYPE);
                    if (rs.wasNull())
                        taskProtocolType = "unkown";

                    String taskInfo = rs.getString(TASK_INFO);
                    if (rs.wasNull())
                        taskInfo = null;

                    // Here the argument order follows the column order, from task id through task
                    // info.
                    collectTaskInfo = new CMCollectTaskInfo(String.valueOf(taskId), strategyId, dataSourceName,
                            indexGroup, dataStartTime, dataStopTime, startTime, endTime, stepId, taskFlag,
                            timeStamp, description, rowsNum, taskProtocolType, taskInfo);

                } catch (Throwable ex) {
                    // A failing row is logged and maps to null, and the query continues with the
                    // next row.
                    logger.error("mapRow load data collectTaskInfo error:", ex);
                }

                return collectTaskInfo;
            }
        });

        // A null result from the query is replaced by an empty list, so callers can iterate
        // without a null check.
        if (collectTaskInfos == null) {
            collectTaskInfos = new ArrayList<>();
        }

        return collectTaskInfos;
    }


    /**
     * Task status rows keep no links to other tables, so this override leaves them as loaded.
     */
    public void wireWeave(IResourceService resourceService) {
    }

}
