/*
 * Plain holder for one task row, as ExceptionJob receives them from
 * TaskService.getTasks("getRunTasks", ...) to resume work left over from a previous run.
 * ExceptionJob branches on its fields: an empty batchNo marks a real-time task, routed by resClass
 * and respText, while a non-empty one is added to RunParam.batchSet and re-queued. Fields are set
 * through the constructor or individual setters, and no copying or validation takes place.
 */
package com.ericsson.nfvo.icm.rm.domain;

/**
 * @desc For get the task execute at the last start 
 *
 */
public class Task {
    private String taskId;

    private String eventType;

    private String batchNo;

    private String execState;

    private String resClass;
    
	private String upResClass;

    private String respText;

    private String errMsg;

    private String bootParam;
    
    private String isSimulate;

    /**
     * Parameter order differs from field order, with execState coming before batchNo. eventType,
     * bootParam and isSimulate are not set here and stay null until their setters run; there is no
     * no-argument constructor.
     */
    public Task(String taskId, String execState,String batchNo, String resClass, String upResClass,String respText, String errMsg) {
        this.taskId = taskId;
        this.execState = execState;
        this.batchNo = batchNo;
        this.resClass = resClass;
        this.upResClass = upResClass;
        this.respText = respText;
        this.errMsg = errMsg;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getResClass() {
        return resClass;
    }

    public void setResClass(String resClass) {
        this.resClass = resClass;
    }

    public String getUpResClass() {
        return upResClass;
    }

    public void setUpResClass(String upResClass) {
        this.upResClass = upResClass;
    }

    public String getRespText() {
        return respText;
    }

    public void setRespText(String respText) {
        this.respText = respText;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getBootParam() {
        return bootParam;
    }

    public void setBootParam(String bootParam) {
        this.bootParam = bootParam;
    }

    public String getExecState() {
        return execState;
    }

    public void setExecState(String execState) {
        this.execState = execState;
    }

	public String getIsSimulate() {
		return isSimulate;
	}

	public void setIsSimulate(String isSimulate) {
		this.isSimulate = isSimulate;
	}


}
