/*
 * A value holder filled once by its constructor; only taskInfo and the identity have public
 * accessors, while the other fields are reachable only from subclasses or the same package.
 */
package com.ericsson.nfvo.icm.model;

import java.util.Date;

/**
 * One collection task row, read from the queryCMTaskStatusInfo query. taskInfo is the task JSON
 * that the agent re-queues at startup. Its Identifiable identity is taskId.
 */
public class CMCollectTaskInfo implements Identifiable<String>
{
	protected String taskId;

	protected String strategyId;

	protected String dataSourceName;

	protected String indexGroup;

	protected Date dataStartTime;

	protected Date dataStopTime;

	protected Date startTime;

	protected Date endTime;

	protected int stepId;

	protected int taskFlag;

	protected Date timeStamp;

	protected String description;

	protected int rowsNum;

	protected String taskProtocolType;

	/**
	 * Raw JSON text, not parsed here.
	 */
	protected String taskInfo;

	/**
	 * Arguments follow the field order; several adjacent ones share a type (four Dates, then two
	 * ints), so swapped positions still compile.
	 */
	public CMCollectTaskInfo(String taskId, String strategyId, String dataSourceName, String indexGroup,
			Date dataStartTime, Date dataStopTime, Date startTime, Date endTime, int stepId, int taskFlag,
			Date timeStamp, String description, int rowsNum, String taskProtocolType, String taskInfo)
	{
		super();
		// Date arguments are stored as given, not copied, so later changes to a caller's Date show
		// here.
		this.taskId = taskId;
		this.strategyId = strategyId;
		this.dataSourceName = dataSourceName;
		this.indexGroup = indexGroup;
		this.dataStartTime = dataStartTime;
		this.dataStopTime = dataStopTime;
		this.startTime = startTime;
		this.endTime = endTime;
		this.stepId = stepId;
		this.taskFlag = taskFlag;
		this.timeStamp = timeStamp;
		this.description = description;
		this.rowsNum = rowsNum;
		this.taskProtocolType = taskProtocolType;
		this.taskInfo = taskInfo;
	}

	public String getTaskInfo()
	{
		return taskInfo;
	}

	@Override
	public String ID()
	{
		return taskId;
	}
}
