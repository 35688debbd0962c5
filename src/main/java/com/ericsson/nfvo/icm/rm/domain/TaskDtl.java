/*
 * Mutable record for one detail step of a task: request URI, object class and id, sequence,
 * execution state, VIM id, and the deletion and simulation switches. It is built either empty and
 * filled through setters, as MyTestMain does, or through the eight-argument constructor.
 */
package com.ericsson.nfvo.icm.rm.domain;

import com.ericsson.nfvo.icm.rm.CltConstants;
import com.ericsson.nfvo.icm.util.StringUtil;

public class TaskDtl {
    public TaskDtl() {

    }

    /**
     * Maps execSeq to seq and reqUrl to reqUri; batchNo and errMsg are left null.
     */
    public TaskDtl(String taskId, String execSeq, String execState, String reqUrl, String objClass, String objId,
            String vimId, String isDel) {
        this.taskId = taskId;
        this.seq = execSeq;
        this.execState = execState;
        this.reqUri = reqUrl;
        this.objClass = objClass;
        this.objId = objId;
        this.vimId = vimId;

        // Only a non-empty isDel overrides the default, so null or "" keeps SwitchConstant.NO.
        if (!StringUtil.isEmpty(isDel)) {
            this.isDelFlag = isDel;
        }
    }

    /**
     * Protected fields are reachable from subclasses and the package directly; the private ones
     * only through the accessors.
     */
    protected String reqUri;

    protected String objClass;
    protected String batchNo;
    protected String taskId;

    protected String seq;

    protected String execState;

    private String errMsg;

    private String objId;

    private String vimId;

    /**
     * Both switches start as SwitchConstant.NO; the setters store any string without checking it
     * against YES or NO.
     */
    private String isDelFlag = CltConstants.SwitchConstant.NO;
    
    private String isSimulate = CltConstants.SwitchConstant.NO;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getExecState() {
        return execState;
    }

    public void setExecState(String execState) {
        this.execState = execState;
    }

    public String getReqUri() {
        return reqUri;
    }

    public void setReqUri(String reqUri) {
        this.reqUri = reqUri;
    }

    public String getObjClass() {
        return objClass;
    }

    public void setObjClass(String objClass) {
        this.objClass = objClass;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public String getIsDelFlag() {
        return isDelFlag;
    }

    public void setIsDelFlag(String isDelFlag) {
        this.isDelFlag = isDelFlag;
    }

    public String getVimId() {
        return vimId;
    }

    public void setVimId(String vimId) {
        this.vimId = vimId;
    }

	public String getIsSimulate() {
		return isSimulate;
	}

	public void setIsSimulate(String isSimulate) {
		this.isSimulate = isSimulate;
	}
	
	
}
