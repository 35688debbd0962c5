/*
 * Starts a vpim fm task, pushes alarms to both alarm ports, and checks the results in ES and on
 * the icm-alarm topic. A second test swaps in a changed mapping sheet and a short flow-control
 * window through reflection, then restores both. Each test makes its own marker from the current
 * time, so documents and messages left by earlier runs are not matched.
 */
package com.ericsson.nfvo.icm.collect.servlet;

import static com.ericsson.nfvo.icm.collect.AlarmOutputs.awaitRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.TaskMessages;
import com.ericsson.nfvo.icm.collect.AlarmOutputs;
import com.ericsson.nfvo.icm.collect.forward.AlarmUtil;
import com.ericsson.nfvo.icm.collect.util.FlowControlUtil;
import com.ericsson.nfvo.icm.collect.util.TaskVoUtil;
import com.ericsson.nfvo.icm.rm.CltConstants;
import com.ericsson.nfvo.icm.util.DBUtility;

import hosts.RestStandIn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A vpim fm task starts the alarm HTTP server on both ports; the seeded VIM (vim1, token
 * vim1-token) pushes one alarm to each, which lands in ES under its own type and on the alarm
 * topic. An unknown token is refused. A flow-control window under 10 ms and a blank row in the
 * mapping sheet still let an alarm through.
 */
public class AlarmPushTest {

	@Before
	public void boot() throws Exception {
		// The JdbcTemplate returned by boot is not kept, because deleteSeq reaches the same table
		// through DBUtility.
		AlarmOutputs.boot();
		deleteSeq();
	}

	@After
	public void deleteSeq() {
		// Runs from boot and after each test, so every test starts with no stored msgSeq row for
		// vim1.
		DBUtility.jdbcTemplateOf(CltConstants.DB_CONN_NAME).update("delete from cm_alarm_msgseq where vim_id = ?", "vim1");
	}

	/** Sends the vpim task and waits for its active alarm requests. */
	private static void startTask() throws Exception {
		// Records how many requests have been seen so far, so that awaitRequest only looks at
		// requests made after the task is sent.
		int from = RestStandIn.requests().size();
		TaskVoUtil.send(TaskMessages.task(990900, "990900", "0", "protocol_type", "restful", "data_type", "fm",
				"src_type", "vpim", "vim_id", "vim1", "nfvo_id", "nfvo1", "vendor_id", "2", "datasource_ouid", "9009",
				"datasource_name", "VPIM_FM").toJSONString());
		// Seeing both active-alarm requests shows the vim side and the pim side of the task are
		// running before anything is pushed.
		awaitRequest(from, "POST /api/vim/fm/v1/ListActiveAlarms token=vim1-token");
		awaitRequest(from, "POST /api/pim/fm/v1/ListActiveAlarms token=vim1-token");
	}

	@Test
	public void pushToBothPorts() throws Exception {
		startTask();

		String marker = "push" + System.currentTimeMillis();
		assertEquals(201, AlarmOutputs.post("http://127.0.0.1:18888/vmalarm/PushAlarms", "vim1-token",
				push("vimFmAlarm", marker + "-vim")));
		assertEquals(201, AlarmOutputs.post("http://127.0.0.1:18889/pmalarm/PushAlarms", "vim1-token",
				push("pimFmAlarm", marker + "-pim")));
		// The unknown token gets 401, and its alarm must reach neither ES nor the topic (checked
		// below).
		assertEquals(401, AlarmOutputs.post("http://127.0.0.1:18888/vmalarm/PushAlarms", "no-such-token",
				push("vimFmAlarm", marker + "-bad")));

		// Waits up to 20000 ms for one document carrying the marker in each type.
		List<JSONObject> vim = AlarmOutputs.esDocs("cm_synthe_vim_alarm", marker, 1, 20000);
		List<JSONObject> pim = AlarmOutputs.esDocs("cm_synthe_pim_alarm", marker, 1, 20000);
		assertEquals(1, vim.size());
		assertEquals(1, pim.size());
		assertTrue(vim.get(0).toJSONString().contains(marker + "-vim"));
		assertTrue(pim.get(0).toJSONString().contains(marker + "-pim"));
		// col_name shows which port the alarm came through: VIMALARM for 18888 and PIMALARM for
		// 18889.
		assertEquals("VIMALARM", vim.get(0).getString("col_name"));
		assertEquals("PIMALARM", pim.get(0).getString("col_name"));

		// Two messages, one for each accepted push.
		List<JSONObject> messages = TaskMessages.messages("icm-alarm", marker, 2, 20000);
		assertEquals(2, messages.size());
		String both = messages.toString();
		assertTrue(both.contains(marker + "-vim"));
		assertTrue(both.contains(marker + "-pim"));
		assertFalse(both.contains(marker + "-bad"));
	}

	@Test
	public void shortFlowWindowAndBlankMappingRow() throws Exception {
		startTask();
		// the mapping sheet with a blank row after its first field row
		File mapping = new File("target/alarm-mapping-blank-row.xlsx");
		try (Workbook book = new XSSFWorkbook(new FileInputStream("conf/alarm-mapping.xlsx"));
				FileOutputStream out = new FileOutputStream(mapping)) {
			Sheet sheet = book.getSheetAt(0);
			// Moves every row from index 2 down by one, which leaves row 2 empty. For example,
			// rows 0, 1, 2, 3 become 0, 1, blank, 3, 4.
			sheet.shiftRows(2, sheet.getLastRowNum(), 1);
			book.write(out);
		}
		Field file120 = AlarmUtil.class.getDeclaredField("file120");
		file120.setAccessible(true);
		Field window = FlowControlUtil.class.getDeclaredField("flowcontrlmsglimittimes");
		window.setAccessible(true);
		// Both private static values are saved here and put back in finally, so later tests see
		// the sheet path and window they expect.
		Object file = file120.get(null);
		Object millis = window.get(null);
		try {
			file120.set(null, mapping.getPath());
			// A window of 5 ms, which is under the 10 ms this test checks.
			window.set(null, 5);
			String marker = "blank" + System.currentTimeMillis();
			assertEquals(201, AlarmOutputs.post("http://127.0.0.1:18888/vmalarm/PushAlarms", "vim1-token",
					push("vimFmAlarm", marker)));
			List<JSONObject> messages = TaskMessages.messages("icm-alarm", marker, 1, 20000);
			assertEquals(1, messages.size());
			assertEquals(marker, messages.get(0).getString("AlarmId"));
			// NeUID comes from the pushed neUID, so fields are still mapped with the blank row in
			// the sheet.
			assertEquals("ne-1", messages.get(0).getString("NeUID"));
		} finally {
			file120.set(null, file);
			window.set(null, millis);
		}
	}

	/**
	 * Builds a body with one alarm whose msgSeq is always 1 and whose alarmId is the given text.
	 */
	private static String push(String msgType, String alarmId) {
		return "{\"VimId\":\"vim1\",\"MsgType\":\"" + msgType + "\",\"AlarmList\":[{\"alarmId\":\"" + alarmId
				+ "\",\"msgSeq\":1,\"eventTime\":\"2024-01-02T03:04:05Z\",\"alarmTitle\":\"pushed alarm\",\"alarmStatus\":1,"
				+ "\"origSeverity\":2,\"neUID\":\"ne-1\"}]}";
	}
}
