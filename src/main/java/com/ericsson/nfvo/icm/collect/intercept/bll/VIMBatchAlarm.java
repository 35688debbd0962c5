/*
 * Carries one batch of alarms for a VIM as a mutable bean whose plain accessors store and return
 * values unchanged.
 */
package com.ericsson.nfvo.icm.collect.intercept.bll;

public class VIMBatchAlarm {
    String version;

    String vimId;

    /**
     * The alarm list is held as a single String; nothing here parses it into individual alarm
     * objects.
     */
    String alarmList;

    /**
     * The batch counters read 0 until set, and nothing checks that either is positive or that
     * currentBatch stays within totalBatches.
     */
    int currentBatch;

    int totalBatches;

    String msgType;

    String srcType;

    public void setVersion(String version){
        this.version = version;
    }

    public String getVersion(){
        return this.version;
    }

    public void setVimId(String vimId){
        this.vimId = vimId;
    }

    public String getVimId(){
        return this.vimId;
    }

    public void setAlarmList(String alarmList){
        this.alarmList = alarmList;
    }

    public String getAlarmList(){
        return this.alarmList;
    }

    public void setCurrentBatch(int currentBatch){
        this.currentBatch = currentBatch;
    }

    public int getCurrentBatch(){
        return this.currentBatch;
    }

    public void setTotalBatches(int totalBatches){
        this.totalBatches = totalBatches;
    }

    public int getTotalBatches(){
        return this.totalBatches;
    }

    public void setMsgType(String msgType){
        this.msgType = msgType;
    }

    public String getMsgType(){
        return this.msgType;
    }

    public void setSrcType(String srcType){
        this.srcType = srcType;
    }

    public String getSrcType(){
        return this.srcType;
    }
}
