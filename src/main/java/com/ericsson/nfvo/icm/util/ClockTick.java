package com.ericsson.nfvo.icm.util;

/**
 * Stopwatch: tic marks the start, toc the end, milliseconds is the time between them.
 */
public class ClockTick {

	private volatile long start;

	private volatile long end;

	public void tic() {
		start = System.currentTimeMillis();
	}

	public void toc() {
		end = System.currentTimeMillis();
	}

	public long milliseconds() {
		return end - start;
	}
}
