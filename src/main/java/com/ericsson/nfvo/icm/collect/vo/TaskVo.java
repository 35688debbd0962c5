/*
 * Bundles a task id, its data-source settings (CollectionInfo), its timing (DataTime) and a
 * strategy id and type into one object. task_id, collectionInfo and datatime are public fields.
 * Setters keep the passed references, so changes made later to the nested objects show through
 * every TaskVo holding them.
 */
package com.ericsson.nfvo.icm.collect.vo;

/**
 * @category 北向采集任务实体对象
 * 
 * 
 */
public class TaskVo {
	public String task_id;
	public CollectionInfo collectionInfo;
	public DataTime datatime;
	
	private String strategy_id; // 6.任务ID
	/**
	 * comment: 1：alarmTask 2：PMTask
	 */
	private String strategy_type;

	public String getStrategy_type() {
		return strategy_type;
	}

	public void setStrategy_type(String strategy_type) {
		this.strategy_type = strategy_type;
	}

	public String getStrategy_id() {
		return strategy_id;
	}

	public void setStrategy_id(String strategy_id) {
		this.strategy_id = strategy_id;
	}

	public CollectionInfo getCollectionInfo() {
		return collectionInfo;
	}

	public DataTime getDatatime() {
		return datatime;
	}

	public String getTask_id() {
		return task_id;
	}

	public void setCollectionInfo(CollectionInfo collectioninfo) {
		collectionInfo = collectioninfo;
	}

	public void setDatatime(DataTime datatime) {
		this.datatime = datatime;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}

	@Override
	public String toString() {
		// Nests the toString output of both parts, and a null part prints as null. strategy_type
		// is not included, and strategy_id follows the preceding comma with no space.
		return "TaskVo [task_id=" + task_id + ", collectionInfo="
				+ collectionInfo + ", datatime=" + datatime + ","
				+ "strategy_id=" + strategy_id + "]";
	}

}
