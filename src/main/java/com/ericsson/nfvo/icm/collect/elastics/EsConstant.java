/*
 * Holds the property keys read from the service's resource bundle, the separators used to parse
 * the host list and the batching limits for the bulk processor.
 */
package com.ericsson.nfvo.icm.collect.elastics;

public class EsConstant {
	public static final String ES_CLUSTER = "es.cluster.name";
	public static final String ES_INDEX = "es.alarm.index";
	public static final String ES_TYPE = "es.alarm.type";
	public static final String ES_INDEXTYPE = "es.alarm.index.type";
	public static final String ES_HOSTINFO = "es.hostinfo";
	/**
	 * Host entries are split on "#" and each entry on ":", e.g. "h1:9300#h2:9301" gives two host
	 * and port pairs.
	 */
	public static final String SPLIT_HOSTINFO = "#";
	public static final String SPLIT_HOSTPORT = ":";
	public static final int MAX_ACTIONS = 1000;
	/**
	 * Megabytes when used with ByteSizeUnit.MB; PERIOD_FLUSH is in milliseconds.
	 */
	public static final long MAX_ACTIONSIZE = 5;
	public static final long PERIOD_FLUSH = 1000;
	public static final int CONCURRENT_SIZE = 5;
}
