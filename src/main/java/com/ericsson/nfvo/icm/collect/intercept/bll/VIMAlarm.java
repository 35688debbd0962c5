/*
 * Holds one alarm record as a mutable bean: each field has a plain setter that stores the value as
 * given and a getter that returns it. There is no validation, conversion or defaulting beyond
 * Java's own field defaults. toString joins the fields into one bracketed line for logging, in an
 * order that differs from the field declarations.
 */
package com.ericsson.nfvo.icm.collect.intercept.bll;

public class VIMAlarm {

    /**
     * Fields have package access, so other classes in this package can read or write them directly
     * without the accessors, and both routes see the same value.
     */
    String alarmTitle;

    /**
     * The int fields read 0 until set, so an unset status, type or severity cannot be told apart
     * from an explicit 0; the String fields read null until set.
     */
    int alarmStatus;

    int alarmType;

    int origSeverity;

    /**
     * The event time is kept as text; nothing here parses or checks its format.
     */
    String eventTime;

    String alarmId;

    String msgSeq;

    String specificProblemID;

    String specificProblem;

    String neUID;

    String neName;

    String neType;

    String locationInfo;

    String addInfo;

    String PVFlag;

    /**
     * objectName, objectType and objectUID are set independently of the ne fields; nothing here
     * links them or checks that they agree.
     */
    String  objectName;

    String  objectType;

    String  objectUID;

    /**
     * Setters accept null and empty values unchanged, and a later call simply overwrites the
     * earlier value.
     */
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

    public void setAlarmType(int alarmType){
        this.alarmType = alarmType;
    }

    public int getAlarmType(){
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

    public void setMsgSeq(String msgSeq){
        this.msgSeq = msgSeq;
    }

    public String getMsgSeq(){
        return this.msgSeq;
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

    public void setPVFlag(String PVFlag){
        this.PVFlag = PVFlag;
    }

    public String getPVFlag(){
        return this.PVFlag;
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
     public void setObjectUID(String objectUID){
        this.objectUID = objectUID;
    }

    public String getObjectUID(){
        return this.objectUID;
    }

    @Override
    public String toString() {
        // String concatenation renders unset String fields as the text null and unset int fields
        // as 0, so toString does not throw on a partly filled alarm.
        return "VIMAlarm [msgSeq=" + this.msgSeq + ", eventTime=" + this.eventTime + ", alarmType=" + this.alarmType + ", origSeverity=" + this.origSeverity +
                ", alarmTitle=" + this.alarmTitle + ", alarmStatus=" + this.alarmStatus + ", alarmId=" + this.alarmId + ", specificProblemID=" + this.specificProblemID +
                ", age=" + this.specificProblem + ", age=" + this.specificProblem + ", neUID=" + this.neUID  + ", neName=" + this.neName + ", neType=" + this.neType +
                ", locationInfo=" + this.locationInfo + ", addInfo=" + this.addInfo + ", PVFlag=" + this.PVFlag + ", objectName=" + this.objectName +
                ", objectType=" + this.objectType + ", objectUID=" + this.objectUID + "]";
    }
}
