/*
 * Four mutable settings with plain accessors; nothing is validated or defaulted, so an unset field
 * reads back as null.
 */
package com.ericsson.nfvo.icm.collect.elastics;

import java.util.List;

/**
 * Transport client settings that EsTcpServiceImpl reads from the config bundle.
 */
public class EsClientCfg {

	private String clusterName;
	private String indexName;
	private String indexType;
	/**
	 * Entries of the form "host:port".
	 */
	private List<String> hostInfo;

	public String getClusterName() {
		return clusterName;
	}

	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}

	public String getIndexName() {
		return indexName;
	}

	public void setIndexName(String indexName) {
		this.indexName = indexName;
	}

	public String getIndexType() {
		return indexType;
	}

	public void setIndexType(String indexType) {
		this.indexType = indexType;
	}

	public List<String> getHostInfo() {
		return hostInfo;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list show through
	 * getHostInfo.
	 */
	public void setHostInfo(List<String> hostInfo) {
		this.hostInfo = hostInfo;
	}
}
