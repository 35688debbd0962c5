/*
 * Turns one matched trap into a JSON alarm record and reports it. dealProcess runs four steps that
 * share state through fields. checkAlarmStatus sets alarmStatus from the trap OID, and
 * paraAlarmTrap uses that status to choose the active or clear parser and feed it the varbind
 * lists. alarmFormate then stores the parser's JSON, which alarmReport passes to FastJson. Each
 * step reads what the step before it set, so they must run in this order.
 */
package com.ericsson.nfvo.icm.collect.alarmclient.snmp;

import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.collect.alarmclient.snmp.bill.SnmpAlarmActiveEricsson;
import com.ericsson.nfvo.icm.collect.alarmclient.snmp.bill.SnmpAlarmClearEricsson;
import com.ericsson.nfvo.icm.collect.alarmclient.snmp.bill.SnmpAlarmEricsson;
import com.ericsson.nfvo.icm.collect.intercept.FastJson;
import com.ericsson.nfvo.icm.collect.intercept.InterceptConstant;
import com.ericsson.nfvo.icm.collect.vo.TaskVo;

import java.util.List;

public class SnmpTrapHandlerAlarmObjectEricssonImpl implements
    SnmpTrapHandlerAlarmObjectService {
	private String remoteHost;
	/**
	 * Defaults to "1", so a trap OID that matches neither pattern in checkAlarmStatus is treated
	 * as active.
	 */
	private String alarmStatus = "1";
	private SnmpAlarmEricsson newSnmpAlarmEricsson;
	private JSONObject  alarmJson;
	private TaskVo newTaskVo;
	private int alarmTypeIndex;
	private List<String> listAlarmKey;
	private List<String> listAlarmValue;

	public void setRemoteHost(String remoteHost) {
		this.remoteHost = remoteHost;
	}

	public String getRemoteHost() {
		return this.remoteHost;
	}

	public void setListAlarmKey(List<String> listAlarmKey) {
		this.listAlarmKey = listAlarmKey;
	}

	public void setListAlarmValue(List<String> listAlarmValue) {
		this.listAlarmValue = listAlarmValue;
	}

	public void setAlarmStatus(String alarmStatus) {
		this.alarmStatus = alarmStatus;
	}

	public String getAlarmStatus() {
		return this.alarmStatus;
	}

	public void setTaskVo(TaskVo newTaskVo) {
		this.newTaskVo = newTaskVo;
	}

	public TaskVo getTaskVo() {
		return this.newTaskVo;
	}

	public void setAlarmTypeIndex(int alarmTypeIndex) {
		this.alarmTypeIndex = alarmTypeIndex;
	}

	public int getAlarmTypeIndex() {
		return this.alarmTypeIndex;
	}

	@Override
	public void checkAlarmStatus() {
		// For example, .1.3.6.1.4.1.193.110.2.10.2.0.2 sets "0" (clear) and
		// .1.3.6.1.4.1.193.110.2.10.2.0.1 sets "1" (active). Any other value leaves the status
		// unchanged.
		if (listAlarmValue.get(alarmTypeIndex).startsWith(
				".1.3.6.1.4.1.193.110.2.10.2.0.2")) {
			setAlarmStatus("0");
		} else if (listAlarmValue.get(alarmTypeIndex).startsWith(
				".1.3.6.1.4.1.193.110.2.10.2.0.1")) {
			setAlarmStatus("1");
		}
	}

	@Override
	public void paraAlarmTrap() {
		if (this.alarmStatus.equals("1")) {
			System.out.println("this is active alarm!!!");
			this.newSnmpAlarmEricsson = new SnmpAlarmActiveEricsson();
		} else if (this.alarmStatus.equals("0")) {
			System.out.println("this is clear alarm!!!");
			this.newSnmpAlarmEricsson = new SnmpAlarmClearEricsson();
		}

		// Both lists are passed whole, not just from alarmTypeIndex onward.
		this.newSnmpAlarmEricsson.paraAlarm(listAlarmKey, listAlarmValue);
	}

	@Override
	public void alarmFormate() {
	    this.alarmJson = this.newSnmpAlarmEricsson.transToJsonAlarm();
	    System.out.println("alarmJson = "+this.alarmJson.toString());
	}

	@Override
	public void alarmReport() {
		FastJson newFastJson = new FastJson(InterceptConstant.SNMPALARM, InterceptConstant.DATA_TABLE_SNMP,
				this.newTaskVo);
		newFastJson.parseAlarm(this.alarmJson.toString(), InterceptConstant.INTALLOPERATE);
	}

	@Override
	public void dealProcess() {
		checkAlarmStatus();
		paraAlarmTrap();
		alarmFormate();
                alarmReport();
	}
}
