/*
 * Carries the timing of one collection task: a creation time set when the object is built, start
 * and end times, a data scan window and a timeout. Setters store the given Date objects
 * themselves, and getters return them without copying. The one exception is getCrtTime, which
 * never returns null.
 */
package com.ericsson.nfvo.icm.collect.vo;

import java.util.Date;

/**
 * @category 采集任务时间实体对象
 * 
 * 
 */
public class DataTime {
	/**
	 * Starts as the construction instant. Only setCrtTime(null) can make it null.
	 */
	private Date crtTime = new Date();
	private Date startTime;
	private Date endTime;
	private Date scanStartTime; // 数据扫描开始时间
	private Date scanStopTime; // 数据扫描结束时间
	
	private long taskTimeout; // 1:实时(采集)时间 2:间隔(采集)时间
	
	public Date getEndTime() {
		return endTime;
	}

	public Date getScanStartTime() {
		return scanStartTime;
	}

	public Date getScanStopTime() {
		return scanStopTime;
	}

	public Date getStartTime() {
		return startTime;
	}

	public long getTaskTimeout() {
		return taskTimeout;
	}

	public void setCrtTime(Date crtTime) {
		this.crtTime = crtTime;
	}

	public Date getCrtTime() {
		// A null crtTime is returned as the epoch, new Date(0L), so callers can compare creation
		// times without a null check.
		if (crtTime == null)
			return new Date(0L);
		return crtTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public void setScanStartTime(Date scanStartTime) {
		this.scanStartTime = scanStartTime;
	}

	public void setScanStopTime(Date scanStopTime) {
		this.scanStopTime = scanStopTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public void setTaskTimeout(long taskTimeout) {
		this.taskTimeout = taskTimeout;
	}

	@Override
	public String toString() {
		// Prints the crtTime field directly, so a null shows as null here even though getCrtTime
		// would report the epoch.
		return "DataTime [crtTime=" + crtTime + ", startTime=" + startTime
				+ ", endTime=" + endTime + ", scanStartTime=" + scanStartTime
				+ ", scanStopTime=" + scanStopTime + ", taskTimeout="
				+ taskTimeout + "]";
	}
}
