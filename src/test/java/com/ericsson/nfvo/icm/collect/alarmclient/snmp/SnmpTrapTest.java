/*
 * Sends an snmp task, waits for a UDP socket on port 162, then sends three v2c traps to it and
 * checks both outputs. The marker, drawn from the clock, tags each trap's title so that documents
 * and messages from earlier runs, still in the index and on the topic, are not counted. trap
 * builds each PDU and target addresses it; alarmText then picks the active and the clear document
 * by title to check the fields the agent mapped from the varbinds. The foreign trap's OID lies
 * outside BASE, and no output may carry its title.
 */
package com.ericsson.nfvo.icm.collect.alarmclient.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.TaskMessages;
import com.ericsson.nfvo.icm.collect.AlarmOutputs;
import com.ericsson.nfvo.icm.collect.util.EsClientUtil;
import com.ericsson.nfvo.icm.collect.util.TaskVoUtil;
import com.ericsson.nfvo.icm.util.EnvironsUtil;

import hosts.LocalHosts;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.apache.log4j.PropertyConfigurator;
import org.junit.Test;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * An snmp task starts the trap listener on port 162; a foreign trap, an active trap and a clear
 * trap follow. The two vendor traps become two ES documents of type cm_synthe_snmp_alarm and two
 * messages on the alarm topic; the foreign one leaves nothing.
 */
public class SnmpTrapTest {

	private static final String BASE = "1.3.6.1.4.1.193.110.2.";

	@Test
	public void activeAndClearTraps() throws Exception {
		LocalHosts.startKafka();
		LocalHosts.startElasticsearch();
		PropertyConfigurator.configure(EnvironsUtil.FILE_AGENT_LOGGER);
		EsClientUtil.startES();

		TaskVoUtil.send(TaskMessages.task(990900, "990900", null, "protocol_type", "snmp", "data_type", "FM",
				"vendor_id", "2", "datasource_ouid", "9010", "datasource_name", "SNMP").toJSONString());
		// The task is sent asynchronously, and a UDP trap sent before the listener binds is lost
		// without any error, so the traps wait for the bind.
		awaitUdp162();

		String marker = "trap" + System.currentTimeMillis();
		Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
		try {
			// The foreign trap reuses the title varbind under BASE, so only its trap OID sets it
			// apart from the vendor traps.
			snmp.send(trap("1.3.6.1.4.1.8072.2.3.0.1", BASE + "666.1.1.2.1.6", marker + " foreign"), target());
			snmp.send(trap(BASE + "10.2.0.1",
					BASE + "666.1.1.2.1.6", marker + " active",
					BASE + "666.1.2.2.1.10", "ne-10",
					BASE + "10.1.10.1.2", "2024-01-02 03:04:05",
					BASE + "10.1.10.1.12", 3,
					BASE + "10.1.10.1.17", "node-10",
					BASE + "10.1.10.1.18", 101), target());
			snmp.send(trap(BASE + "10.2.0.2",
					BASE + "666.1.1.2.1.6", marker + " clear",
					BASE + "10.1.1", 101,
					BASE + "10.1.11.1.2", "2024-01-02 04:05:06",
					BASE + "10.1.11.1.11", 3), target());
		} finally {
			snmp.close();
		}

		// Both reads poll until two matches arrive or 20 s pass; a shorter list then fails the
		// size checks below rather than a timeout.
		List<JSONObject> messages = TaskMessages.messages("icm-alarm", marker, 2, 20000);
		List<JSONObject> docs = AlarmOutputs.esDocs("cm_synthe_snmp_alarm", marker, 2, 20000);
		assertEquals(2, docs.size());
		assertEquals(2, messages.size());
		assertFalse((docs.toString() + messages).contains(marker + " foreign"));

		JSONObject active = alarmText(docs, marker + " active");
		// Only the first document's col_name is checked; the index order of the two documents is
		// not fixed.
		assertEquals("SNMPALARM", docs.get(0).getString("col_name"));
		assertEquals(1, active.getIntValue("alarmStatus"));
		assertEquals("101", active.getString("alarmId"));
		assertEquals("ne-10", active.getString("neUID"));
		assertEquals("node-10", active.getString("neName"));
		assertEquals("2024-01-02 03:04:05", active.getString("eventTime"));
		assertEquals(3, active.getIntValue("origSeverity"));
		JSONObject clear = alarmText(docs, marker + " clear");
		assertEquals(0, clear.getIntValue("alarmStatus"));
		assertEquals("101", clear.getString("alarmId"));
		assertEquals("2024-01-02 04:05:06", clear.getString("eventTime"));

		// Message order on the topic is not fixed, so the two texts are joined and searched rather
		// than matched by position.
		String texts = messages.get(0).getString("AlarmText") + messages.get(1).getString("AlarmText");
		assertTrue(texts.contains(marker + " active"));
		assertTrue(texts.contains(marker + " clear"));
		assertEquals(Integer.valueOf(2), messages.get(0).getInteger("vendor_id"));
	}

	private static JSONObject alarmText(List<JSONObject> docs, String title) {
		for (JSONObject doc : docs) {
			JSONObject text = doc.getJSONObject("alarm_text");
			if (title.equals(text.getString("alarmTitle"))) {
				return text;
			}
		}
		throw new AssertionError("no document " + title + " in " + docs);
	}

	/** A v2c trap: sysUpTime, snmpTrapOID, then OID/value pairs (String or Integer). */
	private static PDU trap(String trapOid, Object... pairs) {
		PDU pdu = new PDU();
		pdu.setType(PDU.TRAP);
		pdu.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(1000)));
		pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID, new OID(trapOid)));
		// pairs must hold an even count of OID strings and String or Integer values; an odd count
		// or any other type throws.
		for (int i = 0; i < pairs.length; i += 2) {
			Object v = pairs[i + 1];
			pdu.add(new VariableBinding(new OID((String) pairs[i]),
					v instanceof Integer ? new Integer32((Integer) v) : new OctetString((String) v)));
		}
		return pdu;
	}

	private static CommunityTarget<UdpAddress> target() {
		CommunityTarget<UdpAddress> target = new CommunityTarget<UdpAddress>();
		target.setCommunity(new OctetString("public"));
		// snmp4j writes a UDP address as host/port.
		target.setAddress(new UdpAddress("127.0.0.1/162"));
		target.setVersion(SnmpConstants.version2c);
		return target;
	}

	/** Waits until some socket is bound to UDP port 162 (00A2 in /proc/net/udp). */
	private static void awaitUdp162() throws Exception {
		long deadline = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < deadline) {
			// Both tables are read because the listener may bind an IPv4 or an IPv6 socket; each
			// line gives the local address as hex address:port.
			for (String table : new String[] { "/proc/net/udp", "/proc/net/udp6" }) {
				if (Files.exists(Paths.get(table))
						&& new String(Files.readAllBytes(Paths.get(table)), StandardCharsets.US_ASCII).contains(":00A2 ")) {
					return;
				}
			}
			Thread.sleep(200);
		}
		throw new AssertionError("no listener on udp 162");
	}
}
