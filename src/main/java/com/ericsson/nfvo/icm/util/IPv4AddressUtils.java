/*
 * Picks an IPv4 address for this host by trying live network interfaces first, then the local host
 * name, then loopback, and logs each failure instead of throwing.
 */
package com.ericsson.nfvo.icm.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

import org.apache.log4j.Logger;

public class IPv4AddressUtils {

	private static final Logger logger = Logger.getLogger(IPv4AddressUtils.class);

	/**
	 * The first non-loopback IPv4 address of an interface that is up; when there is none, the
	 * address of the local host.
	 */
	public static String getReqRealIpAddr() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			// getNetworkInterfaces may return null when no interface is found, so the null check
			// lets control fall through to the local-host lookup.
			while (interfaces != null && interfaces.hasMoreElements()) {
				NetworkInterface ni = interfaces.nextElement();
				if (!ni.isUp() || ni.isLoopback())
					continue;
				Enumeration<InetAddress> addresses = ni.getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// IPv6 addresses are skipped. When several interfaces are up, the enumeration
					// order decides which address wins.
					if (address instanceof Inet4Address && !address.isLoopbackAddress())
						return address.getHostAddress();
				}
			}
		} catch (SocketException e) {
			logger.error("list network interfaces error:", e);
		}
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			logger.error("get local host address error:", e);
			return InetAddress.getLoopbackAddress().getHostAddress();
		}
	}
}
