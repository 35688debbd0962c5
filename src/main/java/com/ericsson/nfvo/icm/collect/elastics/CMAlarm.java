/*
 * A plain mutable bean: sixteen private fields, each with one getter and one setter that store and
 * return the value as given, with no checks, defaults or derived values.
 */
package com.ericsson.nfvo.icm.collect.elastics;

/**
 * Test document that CMElastic bulk-indexes; serialized through its getters.
 */
public class CMAlarm {

	/**
	 * id is an ordinary field; no uniqueness or format rule is enforced here.
	 */
	private String id;
	private String name;
	private String valuse1;
	private String host;
	private String domain;
	private String feature;
	/**
	 * date is kept as a String, so its format is whatever the caller set; nothing here parses or
	 * checks it.
	 */
	private String date;
	/**
	 * The three long counters read as 0 until set, while every String field reads as null.
	 */
	private long usageCore;
	private long usageDb;
	private long statsActiveVisitor;
	/**
	 * Accessor names follow the field spellings exactly, col1 and col2 but clo3 to clo6, so
	 * renaming a field or accessor changes the property the getters expose.
	 */
	private String col1;
	private String col2;
	private String clo3;
	private String clo4;
	private String clo5;
	private String clo6;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValuse1() {
		return valuse1;
	}

	public void setValuse1(String valuse1) {
		this.valuse1 = valuse1;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public long getUsageCore() {
		return usageCore;
	}

	public void setUsageCore(long usageCore) {
		this.usageCore = usageCore;
	}

	public long getUsageDb() {
		return usageDb;
	}

	public void setUsageDb(long usageDb) {
		this.usageDb = usageDb;
	}

	public long getStatsActiveVisitor() {
		return statsActiveVisitor;
	}

	public void setStatsActiveVisitor(long statsActiveVisitor) {
		this.statsActiveVisitor = statsActiveVisitor;
	}

	public String getCol1() {
		return col1;
	}

	public void setCol1(String col1) {
		this.col1 = col1;
	}

	public String getCol2() {
		return col2;
	}

	public void setCol2(String col2) {
		this.col2 = col2;
	}

	public String getClo3() {
		return clo3;
	}

	public void setClo3(String clo3) {
		this.clo3 = clo3;
	}

	public String getClo4() {
		return clo4;
	}

	public void setClo4(String clo4) {
		this.clo4 = clo4;
	}

	public String getClo5() {
		return clo5;
	}

	public void setClo5(String clo5) {
		this.clo5 = clo5;
	}

	public String getClo6() {
		return clo6;
	}

	public void setClo6(String clo6) {
		this.clo6 = clo6;
	}
}
