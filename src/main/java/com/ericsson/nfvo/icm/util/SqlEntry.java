package com.ericsson.nfvo.icm.util;

/**
 * One SQL text of the XML files, with the jdbc alias of the database element it sits in.
 */
public class SqlEntry {

	private final String key;

	private final String datasource;

	private final String sql;

	public SqlEntry(String key, String datasource, String sql) {
		this.key = key;
		this.datasource = datasource;
		this.sql = sql;
	}

	public String getDatasource() {
		return datasource;
	}

	public String getSql() {
		return sql;
	}
}
