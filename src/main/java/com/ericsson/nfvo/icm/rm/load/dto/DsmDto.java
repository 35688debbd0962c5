/*
 * Holds the settings and counts of one storage system: object id, software version, thin
 * provisioning flag as text, QoS mode, recovery interval, trash retention time, and pool, node and
 * volume counts. It is Serializable, relies on the implicit no-argument constructor, and exposes
 * each field through a getter and setter.
 */
package com.ericsson.nfvo.icm.rm.load.dto;

import java.io.Serializable;

public class DsmDto implements Serializable{

	/**
	 * Kept fixed so that Java serialization still accepts instances written before a recompile.
	 */
	private static final long serialVersionUID = 6230216555166726293L;
	/**
	 * 对象ID
	 */
	private String objectId;
	/**
	 * 系统软件版本
	 */
	private String softwareVersion;
	/**
	 * 是否开启动态配置
	 */
	private String thinProvision;
	/**
	 * QOS模式
	 */
	private String qosMode;
	/**
	 * 故障数据恢复间隔
	 */
	private int recoveryInterval;
	/**
	 * 回收站的保留时间
	 */
	private int trashTime;
	/**
	 * 存储池数量
	 */
	private int poolCount;
	/**
	 * 节点数量
	 */
	private int nodeCount;
	/**
	 * 卷数量
	 */
	private int volumeCount;
	
	public String getObjectId() {
		return objectId;
	}
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	public String getSoftwareVersion() {
		return softwareVersion;
	}
	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}
	public String getThinProvision() {
		return thinProvision;
	}
	public void setThinProvision(String thinProvision) {
		this.thinProvision = thinProvision;
	}
	public String getQosMode() {
		return qosMode;
	}
	public void setQosMode(String qosMode) {
		this.qosMode = qosMode;
	}
	public int getRecoveryInterval() {
		return recoveryInterval;
	}
	public void setRecoveryInterval(int recoveryInterval) {
		this.recoveryInterval = recoveryInterval;
	}
	public int getTrashTime() {
		return trashTime;
	}
	public void setTrashTime(int trashTime) {
		this.trashTime = trashTime;
	}
	public int getPoolCount() {
		return poolCount;
	}
	public void setPoolCount(int poolCount) {
		this.poolCount = poolCount;
	}
	public int getNodeCount() {
		return nodeCount;
	}
	public void setNodeCount(int nodeCount) {
		this.nodeCount = nodeCount;
	}
	public int getVolumeCount() {
		return volumeCount;
	}
	public void setVolumeCount(int volumeCount) {
		this.volumeCount = volumeCount;
	}
	
}
