package com.ericsson.nfvo.icm.collect.servlet;

import static com.ericsson.nfvo.icm.collect.AlarmOutputs.awaitRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.TaskMessages;
import com.ericsson.nfvo.icm.collect.AlarmOutputs;
import com.ericsson.nfvo.icm.collect.util.TaskVoUtil;
import com.ericsson.nfvo.icm.rm.CltConstants;
import com.ericsson.nfvo.icm.util.DBUtility;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A vpim fm task starts the alarm HTTP server on both ports; the seeded VIM (vim1, token
 * vim1-token) pushes one alarm to each, which lands in ES under its own type and on the alarm
 * topic. An unknown token is refused.
 */
public class AlarmPushTest {

	@Before
	public void boot() throws Exception {
		AlarmOutputs.boot();
		deleteSeq();
	}

	@After
	public void deleteSeq() {
		DBUtility.jdbcTemplateOf(CltConstants.DB_CONN_NAME).update("delete from cm_alarm_msgseq where vim_id = ?", "vim1");
	}

	@Test
	public void pushToBothPorts() throws Exception {
		TaskVoUtil.send(TaskMessages.task(990900, "990900", "0", "protocol_type", "restful", "data_type", "fm",
				"src_type", "vpim", "vim_id", "vim1", "nfvo_id", "nfvo1", "vendor_id", "2", "datasource_ouid", "9009",
				"datasource_name", "T9_VPIM_FM").toJSONString());
		awaitRequest(0, "POST /api/vim/fm/v1/ListActiveAlarms token=vim1-token");
		awaitRequest(0, "POST /api/pim/fm/v1/ListActiveAlarms token=vim1-token");

		String marker = "t9push" + System.currentTimeMillis();
		assertEquals(201, AlarmOutputs.post("http://127.0.0.1:18888/vmalarm/PushAlarms", "vim1-token",
				push("vimFmAlarm", marker + "-vim")));
		assertEquals(201, AlarmOutputs.post("http://127.0.0.1:18889/pmalarm/PushAlarms", "vim1-token",
				push("pimFmAlarm", marker + "-pim")));
		assertEquals(401, AlarmOutputs.post("http://127.0.0.1:18888/vmalarm/PushAlarms", "no-such-token",
				push("vimFmAlarm", marker + "-bad")));

		List<JSONObject> vim = AlarmOutputs.esDocs("cm_synthe_vim_alarm", marker, 1, 20000);
		List<JSONObject> pim = AlarmOutputs.esDocs("cm_synthe_pim_alarm", marker, 1, 20000);
		assertEquals(1, vim.size());
		assertEquals(1, pim.size());
		assertTrue(vim.get(0).toJSONString().contains(marker + "-vim"));
		assertTrue(pim.get(0).toJSONString().contains(marker + "-pim"));
		assertEquals("VIMALARM", vim.get(0).getString("col_name"));
		assertEquals("PIMALARM", pim.get(0).getString("col_name"));

		List<JSONObject> messages = TaskMessages.messages("icm-alarm", marker, 2, 20000);
		assertEquals(2, messages.size());
		String both = messages.toString();
		assertTrue(both.contains(marker + "-vim"));
		assertTrue(both.contains(marker + "-pim"));
		assertFalse(both.contains(marker + "-bad"));
	}

	private static String push(String msgType, String alarmId) {
		return "{\"VimId\":\"vim1\",\"MsgType\":\"" + msgType + "\",\"AlarmList\":[{\"alarmId\":\"" + alarmId
				+ "\",\"msgSeq\":1,\"eventTime\":\"2024-01-02T03:04:05Z\",\"alarmTitle\":\"t9 alarm\",\"alarmStatus\":1,"
				+ "\"origSeverity\":2,\"neUID\":\"ne-1\"}]}";
	}
}
