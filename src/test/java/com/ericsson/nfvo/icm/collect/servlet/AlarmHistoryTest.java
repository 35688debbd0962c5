package com.ericsson.nfvo.icm.collect.servlet;

import static com.ericsson.nfvo.icm.collect.AlarmOutputs.awaitRequest;
import static org.junit.Assert.assertEquals;

import com.ericsson.nfvo.icm.TaskMessages;
import com.ericsson.nfvo.icm.collect.AlarmOutputs;
import com.ericsson.nfvo.icm.collect.util.AlarmExpireUtil;
import com.ericsson.nfvo.icm.collect.util.ConfigUtil;
import com.ericsson.nfvo.icm.collect.util.TaskVoUtil;

import hosts.RestStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The three ways the agent asks the seeded VIM (vim1) for history alarms: a stored sequence row at
 * the start (also when the row before it names a VIM that is gone), a gap in msgSeq, and a
 * heartbeat that stopped for longer than the expiry time, which both the vim and the pim thread
 * answer, also after the heartbeat of a VIM that was removed.
 */
public class AlarmHistoryTest {

	private static final String HISTORY = "POST /api/vim/fm/v1/ListHistoryAlarms token=vim1-token";

	private JdbcTemplate jdbc;

	@Before
	public void boot() throws Exception {
		jdbc = AlarmOutputs.boot();
		deleteSeq();
	}

	@After
	public void deleteSeq() {
		jdbc.update("delete from cm_alarm_msgseq where vim_id in (?, ?)", "vim1", "vim0");
	}

	@Test
	public void historyRequests() throws Exception {
		// a stored row: the start asks from its event time on, after a row of a VIM without cm_vim_info
		jdbc.update("insert into cm_alarm_msgseq (vim_id, type, msg_seq, event_time) values (?, ?, ?, ?)", "vim0",
				"vim", 3, "2024-01-02 01:02:03");
		jdbc.update("insert into cm_alarm_msgseq (vim_id, type, msg_seq, event_time) values (?, ?, ?, ?)", "vim1",
				"vim", 5, "2024-01-02 03:04:05");
		int from = RestStandIn.requests().size();
		AlarmExpireUtil.doHistoryAlarm();
		awaitRequest(from, HISTORY, "\"StartTime\":\"2024-01-02 03:04:05\"");

		// expiry of one second instead of vmpmExpireTime
		ConfigUtil.expireTime = 1;
		TaskVoUtil.send(TaskMessages.task(990900, "990900", "0", "protocol_type", "restful", "data_type", "fm",
				"src_type", "vim", "vim_id", "vim1", "nfvo_id", "nfvo1", "vendor_id", "2", "datasource_ouid", "9019",
				"datasource_name", "VIM_FM").toJSONString());
		awaitRequest(0, "POST /api/vim/fm/v1/ListActiveAlarms token=vim1-token");

		// stored 5, pushed 10: the alarms 5 to 9 are asked for
		from = RestStandIn.requests().size();
		assertEquals(201, AlarmOutputs.post("http://127.0.0.1:18888/vmalarm/PushAlarms", "vim1-token",
				"{\"VimId\":\"vim1\",\"MsgType\":\"vimFmAlarm\",\"AlarmList\":[{\"alarmId\":\"gap\",\"msgSeq\":10,"
						+ "\"eventTime\":\"2024-01-02T04:00:00Z\",\"alarmTitle\":\"msgSeq gap\"}]}"));
		awaitRequest(from, HISTORY, "\"StartSeq\":5", "\"EndSeq\":9");
		assertEquals(Long.valueOf(10), jdbc.queryForObject(
				"select msg_seq from cm_alarm_msgseq where vim_id = ? and type = ?", Long.class, "vim1", "vim"));

		// a pim task adds the pim port and its heartbeat thread
		from = RestStandIn.requests().size();
		TaskVoUtil.send(TaskMessages.task(990900, "990900", "0", "protocol_type", "restful", "data_type", "fm",
				"src_type", "pim", "vim_id", "vim1", "nfvo_id", "nfvo1", "vendor_id", "2", "datasource_ouid", "9029",
				"datasource_name", "PIM_FM").toJSONString());
		awaitRequest(from, "POST /api/pim/fm/v1/ListActiveAlarms token=vim1-token");

		// the last heartbeat of a VIM that is removed before it expires stops neither thread
		jdbc.update("insert into cm_vim_info (vim_id, vim_api, vim_token, nfvo_id) values (?, ?, ?, ?)", "vim9",
				"http://127.0.0.1:8089", "vim9-token", "nfvo1");
		try {
			assertEquals(201, AlarmOutputs.post("http://127.0.0.1:18888/vmalarm/PushFmHeartbeat", "vim9-token",
					"{\"VimId\":\"vim9\"}"));
		} finally {
			jdbc.update("delete from cm_vim_info where vim_id = ?", "vim9");
		}
		Thread.sleep(3000);

		// one heartbeat, then none: the vim and the pim thread each ask
		from = RestStandIn.requests().size();
		assertEquals(201, AlarmOutputs.post("http://127.0.0.1:18888/vmalarm/PushFmHeartbeat", "vim1-token",
				"{\"VimId\":\"vim1\"}"));
		awaitRequest(from, HISTORY, "\"StartTime\":");
		awaitRequest(from, "POST /api/pim/fm/v1/ListHistoryAlarms token=vim1-token", "\"StartTime\":");
	}
}
