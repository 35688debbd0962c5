package com.ericsson.nfvo.icm.collect.intercept.bll;

/**
 * One OMC alarm as the OMC sends it in JSON. alarmType is the type's name, unlike the numeric
 * type of VIMAlarm; eventTime is kept as the raw string.
 */
public class OMCAlarm {

    private String alarmTitle;

    private int alarmStatus;

    private String alarmType;

    private int origSeverity;

    private String eventTime;

    private String alarmId;

    private long alarmSeq;

    private String specificProblemID;

    private String specificProblem;

    private String neUID;

    private String neName;

    private String neType;

    private String objectUID;

    private String objectName;

    private String objectType;

    private String locationInfo;

    private String addInfo;

    private String rNeUID;

    private String rNeName;

    private String rNeType;

    public void setAlarmTitle(String alarmTitle){
        this.alarmTitle = alarmTitle;
    }

    public String getAlarmTitle(){
        return this.alarmTitle;
    }

    public void setAlarmStatus(int alarmStatus){
        this.alarmStatus = alarmStatus;
    }

    public int getAlarmStatus(){
        return this.alarmStatus;
    }

    public void setAlarmType(String alarmType){
        this.alarmType = alarmType;
    }

    public String getAlarmType(){
        return this.alarmType;
    }

    public void setOrigSeverity(int origSeverity){
        this.origSeverity = origSeverity;
    }

    public int getOrigSeverity(){
        return this.origSeverity;
    }

    public void setEventTime(String eventTime){
        this.eventTime = eventTime;
    }

    public String getEventTime(){
        return this.eventTime;
    }

    public void setAlarmId(String alarmId){
        this.alarmId = alarmId;
    }

    public String getAlarmId(){
        return this.alarmId;
    }

    public void setAlarmSeq(long alarmSeq){
        this.alarmSeq = alarmSeq;
    }

    public long getAlarmSeq(){
        return this.alarmSeq;
    }

    public void setSpecificProblemID(String specificProblemID){
        this.specificProblemID = specificProblemID;
    }

    public String getSpecificProblemID(){
        return this.specificProblemID;
    }

    public void setSpecificProblem(String specificProblem){
        this.specificProblem = specificProblem;
    }

    public String getSpecificProblem(){
        return this.specificProblem;
    }

    public void setNeUID(String neUID){
        this.neUID = neUID;
    }

    public String getNeUID(){
        return this.neUID;
    }

    public void setNeName(String neName){
        this.neName = neName;
    }

    public String getNeName(){
        return this.neName;
    }

    public void setNeType(String neType){
        this.neType = neType;
    }

    public String getNeType(){
        return this.neType;
    }

    public void setObjectUID(String objectUID){
        this.objectUID = objectUID;
    }

    public String getObjectUID(){
        return this.objectUID;
    }

    public void setObjectName(String objectName){
        this.objectName = objectName;
    }

    public String getObjectName(){
        return this.objectName;
    }

    public void setObjectType(String objectType){
        this.objectType = objectType;
    }

    public String getObjectType(){
        return this.objectType;
    }

    public void setLocationInfo(String locationInfo){
        this.locationInfo = locationInfo;
    }

    public String getLocationInfo(){
        return this.locationInfo;
    }

    public void setAddInfo(String addInfo){
        this.addInfo = addInfo;
    }

    public String getAddInfo(){
        return this.addInfo;
    }

    public void setRNeUID(String rNeUID){
        this.rNeUID = rNeUID;
    }

    public String getRNeUID(){
        return this.rNeUID;
    }

    public void setRNeName(String rNeName){
        this.rNeName = rNeName;
    }

    public String getRNeName(){
        return this.rNeName;
    }

    public void setRNeType(String rNeType){
        this.rNeType = rNeType;
    }

    public String getRNeType(){
        return this.rNeType;
    }
}
