package com.ericsson.nfvo.icm.collect.vo;

import java.util.Date;

/**
 * Alarm expiry record. The servlet keeps one per heartbeat token (vimId, time of the last
 * heartbeat in expire); AlarmDBUtil.getAlarmExpire maps the stored (type, vimId, eventTime) rows.
 */
public class AlarmExpire {

	private String type;
	private String vimId;
	private Date eventTime;
	/**
	 * Milliseconds since the epoch.
	 */
	private long expire;

	public AlarmExpire(String vimId, long expire) {
		this.vimId = vimId;
		this.expire = expire;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVimId() {
		return vimId;
	}

	public Date getEventTime() {
		return eventTime;
	}

	public void setEventTime(Date eventTime) {
		this.eventTime = eventTime;
	}

	public long getExpire() {
		return expire;
	}
}
