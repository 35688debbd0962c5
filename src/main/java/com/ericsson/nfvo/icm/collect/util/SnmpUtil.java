package com.ericsson.nfvo.icm.collect.util;

import com.ericsson.nfvo.icm.collect.alarmclient.snmp.SnmpTrapHandler;
import com.ericsson.nfvo.icm.collect.vo.TaskVo;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Receives SNMP v1/v2c traps on a UDP address and hands each one to a new SnmpTrapHandler, as
 * parallel lists of OIDs (each with a leading ".") and values.
 */
public class SnmpUtil implements CommandResponder {
	private static final Logger logger = Logger.getLogger(SnmpUtil.class);

	private String host;
	private int timeout;
	private TaskVo taskVo;
	private Snmp snmp;

	/**
	 * Binds the UDP socket at once, so a busy port fails here.
	 * @param host "ip:port" to listen on
	 * @param community not checked; every caller passes ""
	 * @param reuseAddress passed to the UDP socket (SO_REUSEADDR)
	 * @param timeout milliseconds that listen() serves before it closes; 0 serves until the thread
	 *        is interrupted
	 */
	public SnmpUtil(String host, String community, boolean reuseAddress, int timeout) throws IOException {
		this.host = host;
		this.timeout = timeout;
		int sep = host.lastIndexOf(':');
		UdpAddress address = new UdpAddress(InetAddress.getByName(host.substring(0, sep)),
				Integer.parseInt(host.substring(sep + 1)));
		MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
		dispatcher.addMessageProcessingModel(new MPv1());
		dispatcher.addMessageProcessingModel(new MPv2c());
		this.snmp = new Snmp(dispatcher, new DefaultUdpTransportMapping(address, reuseAddress));
		this.snmp.addCommandResponder(this);
	}

	public void setTaskVo(TaskVo taskVo) {
		this.taskVo = taskVo;
	}

	/**
	 * Serves traps on the calling thread for the timeout given to the constructor, then closes the
	 * socket. Failures are logged.
	 */
	public void listen() {
		try {
			snmp.listen();
			logger.info("snmp trap listen on " + host);
			synchronized (this) {
				wait(timeout);
			}
		} catch (InterruptedException e) {
			logger.info("snmp trap listen interrupted");
		} catch (IOException e) {
			logger.error("snmp trap listen error", e);
		} finally {
			try {
				snmp.close();
			} catch (IOException e) {
				logger.error("snmp close error", e);
			}
		}
	}

	@Override
	public <A extends Address> void processPdu(CommandResponderEvent<A> event) {
		PDU pdu = event.getPDU();
		if (pdu == null) {
			return;
		}
		List<String> listKey = new ArrayList<String>();
		List<String> listValue = new ArrayList<String>();
		for (VariableBinding vb : pdu.getVariableBindings()) {
			listKey.add("." + vb.getOid().toDottedString());
			listValue.add(vb.getVariable().toString());
		}
		A peer = event.getPeerAddress();
		String remoteHost = peer instanceof IpAddress
				? ((IpAddress) peer).getInetAddress().getHostAddress() : String.valueOf(peer);
		logger.info("snmp trap from " + remoteHost + ": " + listKey + " = " + listValue);

		SnmpTrapHandler handler = new SnmpTrapHandler();
		handler.setRemoteHost(remoteHost);
		handler.setTaskVo(taskVo);
		handler.doProcess(listKey, listValue);
	}
}
