package com.ericsson.nfvo.icm.model;

import java.util.Date;
import java.util.Objects;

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

	protected String taskInfo;

	public CMCollectTaskInfo(String taskId, String strategyId, String dataSourceName, String indexGroup,
			Date dataStartTime, Date dataStopTime, Date startTime, Date endTime, int stepId, int taskFlag,
			Date timeStamp, String description, int rowsNum, String taskProtocolType, String taskInfo)
	{
		super();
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

	public String getTaskId()
	{
		return taskId;
	}

	public String getStrategyId()
	{
		return strategyId;
	}

	public String getDataSourceName()
	{
		return dataSourceName;
	}

	public String getIndexGroup()
	{
		return indexGroup;
	}

	public Date getDataStartTime()
	{
		return dataStartTime;
	}

	public Date getDataStopTime()
	{
		return dataStopTime;
	}

	public Date getStartTime()
	{
		return startTime;
	}

	public Date getEndTime()
	{
		return endTime;
	}

	public int getStepId()
	{
		return stepId;
	}

	public int getTaskFlag()
	{
		return taskFlag;
	}

	public Date getTimeStamp()
	{
		return timeStamp;
	}

	public String getDescription()
	{
		return description;
	}

	public int getRowsNum()
	{
		return rowsNum;
	}

	public String getTaskProtocolType()
	{
		return taskProtocolType;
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

	@Override
	public int hashCode()
	{
		return Objects.hash(taskId, strategyId, dataSourceName, indexGroup, dataStartTime, dataStopTime, startTime,
				endTime, stepId, taskFlag, timeStamp, description, rowsNum, taskProtocolType, taskInfo);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		CMCollectTaskInfo other = (CMCollectTaskInfo) obj;
		return Objects.equals(taskId, other.taskId) && Objects.equals(strategyId, other.strategyId)
				&& Objects.equals(dataSourceName, other.dataSourceName) && Objects.equals(indexGroup, other.indexGroup)
				&& Objects.equals(dataStartTime, other.dataStartTime) && Objects.equals(dataStopTime, other.dataStopTime)
				&& Objects.equals(startTime, other.startTime) && Objects.equals(endTime, other.endTime)
				&& stepId == other.stepId && taskFlag == other.taskFlag && Objects.equals(timeStamp, other.timeStamp)
				&& Objects.equals(description, other.description) && rowsNum == other.rowsNum
				&& Objects.equals(taskProtocolType, other.taskProtocolType) && Objects.equals(taskInfo, other.taskInfo);
	}

	@Override
	public String toString()
	{
		return "CMCollectTaskInfo [taskId=" + taskId + ", strategyId=" + strategyId + ", dataSourceName="
				+ dataSourceName + ", indexGroup=" + indexGroup + ", dataStartTime=" + dataStartTime
				+ ", dataStopTime=" + dataStopTime + ", startTime=" + startTime + ", endTime=" + endTime
				+ ", stepId=" + stepId + ", taskFlag=" + taskFlag + ", timeStamp=" + timeStamp + ", description="
				+ description + ", rowsNum=" + rowsNum + ", taskProtocolType=" + taskProtocolType + ", taskInfo="
				+ taskInfo + "]";
	}
}
