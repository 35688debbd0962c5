package com.ericsson.nfvo.icm.util;

import java.util.concurrent.atomic.AtomicLong;

public class IDGenerator {

	/**
	 * Starts at the current time in milliseconds so that ids differ across restarts.
	 */
	private static final AtomicLong sequence = new AtomicLong(System.currentTimeMillis());

	/**
	 * A new id on every call within this process.
	 */
	public static long generateAppID() {
		return sequence.incrementAndGet();
	}
}
