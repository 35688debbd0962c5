package com.ericsson.nfvo.icm.client;

import com.ericsson.nfvo.icm.util.IPv4AddressUtils;
import com.ericsson.nfvo.icm.util.StringUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

/**
 * Sends this agent's heartbeat to the ICM server over TCP: one line every HEART_INTERVAL_MS,
 * "agent.address=IP;agent.name=NAME;agent.home=HOME". After a failure it reconnects after the same
 * pause.
 */
public class BeatHeartClient {

	private static final Logger logger = Logger.getLogger(BeatHeartClient.class);

	private static final int HEART_INTERVAL_MS = 10000;

	private static final int CONNECT_TIMEOUT_MS = 5000;

	/**
	 * Blocks in the heartbeat loop until the calling thread is interrupted. An empty agentAddr is
	 * replaced by the detected local IP.
	 */
	public static void init(String serverAddr, int serverPort, String agentAddr, String agentName, String agentHome) {
		String address = StringUtil.isEmpty(agentAddr) ? IPv4AddressUtils.getReqRealIpAddr() : agentAddr;
		byte[] line = ("agent.address=" + address + ";agent.name=" + agentName + ";agent.home=" + agentHome + "\n")
				.getBytes(StandardCharsets.UTF_8);
		while (!Thread.currentThread().isInterrupted()) {
			try (Socket socket = new Socket()) {
				socket.connect(new InetSocketAddress(serverAddr, serverPort), CONNECT_TIMEOUT_MS);
				logger.info("heartbeat connected to " + serverAddr + ":" + serverPort);
				OutputStream out = socket.getOutputStream();
				while (true) {
					out.write(line);
					out.flush();
					Thread.sleep(HEART_INTERVAL_MS);
				}
			} catch (IOException e) {
				logger.warn("heartbeat to " + serverAddr + ":" + serverPort + " failed: " + e.getMessage());
			} catch (InterruptedException e) {
				return;
			}
			try {
				Thread.sleep(HEART_INTERVAL_MS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
