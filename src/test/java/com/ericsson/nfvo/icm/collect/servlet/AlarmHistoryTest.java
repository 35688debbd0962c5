package com.ericsson.nfvo.icm.collect.servlet;

import static org.junit.Assert.assertEquals;

import com.ericsson.nfvo.icm.collect.AlarmOutputs;
import com.ericsson.nfvo.icm.collect.util.AlarmExpireUtil;
import com.ericsson.nfvo.icm.collect.util.ConfigUtil;
import com.ericsson.nfvo.icm.collect.util.EsClientUtil;
import com.ericsson.nfvo.icm.collect.util.TaskVoUtil;
import com.ericsson.nfvo.icm.rm.CltConstants;
import com.ericsson.nfvo.icm.util.DBUtility;
import com.ericsson.nfvo.icm.util.DatasourceManager;
import com.ericsson.nfvo.icm.util.EnvironsUtil;

import hosts.LocalHosts;
import hosts.RestStandIn;

import org.apache.log4j.PropertyConfigurator;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The three ways the agent asks the seeded VIM (vim1) for history alarms: a stored sequence row at
 * the start, a gap in msgSeq, and a heartbeat that stopped for longer than the expiry time.
 */
public class AlarmHistoryTest {

	private static final String HISTORY = "POST /api/vim/fm/v1/ListHistoryAlarms token=vim1-token";

	private JdbcTemplate jdbc;

	@Before
	public void boot() throws Exception {
		LocalHosts.startKafka();
		LocalHosts.startElasticsearch();
		LocalHosts.startRest(LocalHosts.REST_DIR);
		PropertyConfigurator.configure(EnvironsUtil.FILE_AGENT_LOGGER);
		DatasourceManager.getInstance().configure(EnvironsUtil.FILE_AGENT_DS);
		EsClientUtil.startES();
		jdbc = DBUtility.jdbcTemplateOf(CltConstants.DB_CONN_NAME);
		deleteSeq();
	}

	@After
	public void deleteSeq() {
		jdbc.update("delete from cm_alarm_msgseq where vim_id = ?", "vim1");
	}

	@Test
	public void historyRequests() throws Exception {
		// a stored row: the start asks from its event time on
		jdbc.update("insert into cm_alarm_msgseq (vim_id, type, msg_seq, event_time) values (?, ?, ?, ?)", "vim1",
				"vim", 5, "2024-01-02 03:04:05");
		int from = RestStandIn.requests().size();
		AlarmExpireUtil.doHistoryAlarm();
		awaitRequest(from, HISTORY, "\"StartTime\":\"2024-01-02 03:04:05\"");

		// expiry of one second instead of vmpmExpireTime
		ConfigUtil.expireTime = 1;
		TaskVoUtil.send(AlarmOutputs.task("0", "protocol_type", "restful", "data_type", "fm", "src_type", "vim",
				"vim_id", "vim1", "nfvo_id", "nfvo1", "vendor_id", "2", "datasource_ouid", "9019",
				"datasource_name", "T9_VIM_FM"));
		AlarmPushTest.awaitRequest("POST /api/vim/fm/v1/ListActiveAlarms token=vim1-token");

		// stored 5, pushed 10: the alarms 5 to 9 are asked for
		from = RestStandIn.requests().size();
		assertEquals(201, AlarmOutputs.post("http://127.0.0.1:18888/vmalarm/PushAlarms", "vim1-token",
				"{\"VimId\":\"vim1\",\"MsgType\":\"vimFmAlarm\",\"AlarmList\":[{\"alarmId\":\"t9gap\",\"msgSeq\":10,"
						+ "\"eventTime\":\"2024-01-02T04:00:00Z\",\"alarmTitle\":\"t9 gap\"}]}"));
		awaitRequest(from, HISTORY, "\"StartSeq\":5", "\"EndSeq\":9");
		assertEquals(Long.valueOf(10), jdbc.queryForObject(
				"select msg_seq from cm_alarm_msgseq where vim_id = ? and type = ?", Long.class, "vim1", "vim"));

		// one heartbeat, then none
		from = RestStandIn.requests().size();
		assertEquals(201, AlarmOutputs.post("http://127.0.0.1:18888/vmalarm/PushFmHeartbeat", "vim1-token",
				"{\"VimId\":\"vim1\"}"));
		awaitRequest(from, HISTORY, "\"StartTime\":");
	}

	private static void awaitRequest(int from, String prefix, String... parts) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < deadline) {
			synchronized (RestStandIn.requests()) {
				for (String r : RestStandIn.requests().subList(from, RestStandIn.requests().size())) {
					boolean all = r.startsWith(prefix);
					for (String part : parts) {
						all &= r.contains(part);
					}
					if (all) {
						return;
					}
				}
			}
			Thread.sleep(200);
		}
		throw new AssertionError("no request " + prefix + " with " + java.util.Arrays.toString(parts) + " in "
				+ RestStandIn.requests());
	}
}
