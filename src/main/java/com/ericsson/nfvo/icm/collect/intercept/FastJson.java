/*
 * Stores one incoming alarm and forwards it according to a task's settings. parseAlarm is the
 * entry point: it keeps the text in the alarm field and stores a wrapped copy through insertToCmEs
 * and EsClientUtil.post. Unless told only to store, it then splits the text with interceptAlarm
 * and jsonSplit. sendToKafka passes each piece through AlarmUtil.getAlarmJson to
 * KafkaProductUtil.send. The task supplies the split key and the vendor and data-source values
 * added to each piece. The helpers read instance fields rather than arguments, so each parseAlarm
 * call overwrites the state the previous call used.
 */
package com.ericsson.nfvo.icm.collect.intercept;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.collect.forward.AlarmUtil;
import com.ericsson.nfvo.icm.collect.intercept.bll.OMCAlarm;
import com.ericsson.nfvo.icm.collect.intercept.bll.VIMBatchAlarm;
import com.ericsson.nfvo.icm.collect.util.EsClientUtil;
import com.ericsson.nfvo.icm.collect.util.KafkaProductUtil;
import com.ericsson.nfvo.icm.collect.vo.TaskVo;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;

public class FastJson {
	private static final Logger logger = Logger.getLogger(FastJson.class);
	 
	private String alarm;
	private String alarmType;
	private String indexType;
	private TaskVo taskVo;
	/**
	 * Splitting happens only when this is 1; the default 0 forwards each alarm whole.
	 */
	private int isIntercptFlag = 0;
	/**
	 * Default split key; the constructor replaces it with the task's intercepted_string.
	 */
	private String intercptKey = "AlarmList";
	int isJsonFlag = 1;
	
	public void setAlarm(String alarm) {
	    this.alarm = alarm;
	}
	
	public String getAlarm() {
	    return this.alarm;
	}
	
	public void setAlarmType(String alarmType) {
	    this.alarmType = alarmType;
	}
	
	public String getAlarmType() {
	    return this.alarmType;
	}
	
	public void setIndexType(String indexType) {
	    this.indexType = indexType;
	}
	
	public String getIndexType() {
	    return this.indexType;
	}
	
	public void setTaskVo(TaskVo taskVo) {
	    this.taskVo = taskVo;
	}
	
	public TaskVo getTaskVo() {
	    return this.taskVo;
	}
	
	public void setIntercptKey(String intercptKey) {
	    this.intercptKey = intercptKey;
	}
	
	public String getIntercptKey() {
	    return this.intercptKey;
	}
	
	public void setIsIntercptFlag(int flag) {
	    this.isIntercptFlag = flag;
	}
	
	 public int getIsIntercptFlag() {
        return this.isIntercptFlag;
    }
    
    public FastJson(String strAlarmType,String strIndexType ,TaskVo taskVo) {
        setAlarmType(strAlarmType);
        setIndexType(strIndexType);
        setTaskVo(taskVo);
        // taskVo and its collectionInfo must be non-null here; interceptAlarm and sendToKafka read
        // them again later.
        setIntercptKey(taskVo.collectionInfo.intercepted_string);
    }
    
    /**
     * Returns 0 when every step succeeds, 2 when storing fails, -1 for empty input or no pieces to
     * send, and 3 when sending throws. Later checks overwrite earlier codes, so a failed store
     * followed by a failed send returns 3. Storing is attempted even for empty input.
     */
    public int parseAlarm(String strAlarm , int iOperType) {
        // iOperType 1 仅仅插入ES 不发送告警, 0 插入ES 且发送告警
        int ret = 0;
        if(strAlarm.isEmpty()) {
            logger.info("Alarm text is null ");
            ret = -1;
        }
    	setAlarm(strAlarm);
    	
    	 /*
         * 在此调用函数入库  插入ES出问题时返回值为2
         */
        if (!insertToCmEs(getIndexType())) {
            ret = 2;
        }
        
        // Only-store mode returns before any splitting, so the result reflects only the
        // empty-input check and the storing step.
        if(iOperType == InterceptConstant.INTINSERTTOES) {
            return ret;
        }
        
        List<String> listStr = interceptAlarm();
    	
    	// An empty list arises only when the split key maps to an empty JSON array; sendToKafka
    	// still runs and sends nothing.
    	if(listStr.size() == 0) {
    	    ret = -1;
    	}
    	try {
    	    sendToKafka(listStr);
    	}catch(Exception e) {
    	    logger.info("告警截取组件：发送kafka发生为止错误:" +e);
    	    ret = 3;
    	}
    	return ret;
    }
    
    /**
     * A fresh UUID is the document id, so storing the same alarm twice makes two documents. An
     * alarm that does not parse as a JSON object is not stored, and false is returned.
     */
    private boolean insertToCmEs(String strIndexType) {
        String alarmId = UUID.randomUUID().toString(); 
        String alarmText = this.alarm;
        if (!isJson(alarmText)) {
            logger.info("alarm is not a json object, not inserted into es : " + alarmText);
            return false;
        }
        JSONObject newJsonObject = new JSONObject();
        JSONObject newAlarmTextJsonObject = JSONObject.parseObject(alarmText);
        JSONObject.parseObject(this.alarm);
        long tmpTime = System.currentTimeMillis();
        // SS sets a minimum of two millisecond digits, so 5 ms prints as 05 and 123 ms as 123.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SS");//设置日期格式
        // java.sql.Date carries the full millisecond time, so the time-of-day fields format
        // normally.
        String datt = df.format(new Date(tmpTime));
        // The stored document wraps the parsed alarm with its id, the alarm type given to the
        // constructor and the insert time.
        newJsonObject.put("alarm_id", alarmId);
        newJsonObject.put("col_name", alarmType);
        newJsonObject.put("alarm_text", newAlarmTextJsonObject);
        newJsonObject.put("insert_time", datt);
        System.out.println("alarm_id = " + alarmId);
        System.out.println("IndexType = " + strIndexType);
        boolean isInsertOsSuc = EsClientUtil.post(strIndexType, alarmId, newJsonObject.toString());
        // A false result from post makes parseAlarm report code 2, but forwarding still goes
        // ahead.
        if (!isInsertOsSuc) {
            logger.info("insert into es fail !!!");
            logger.info("now ,start to rebuilt ES client...");
            return false;
        } else {
        	logger.info("insert into es success,strIndexType=" + strIndexType + ",alarm_id=" + alarmId);	
        }
        return true;
    }
    
	private void parseVIMAlarm() {
		String vimjson = "{\"Version\":\"1.0\",\"VimId\":\"1482238620186\",\"AlarmList\":[{\"alarmTitle\":\"模块告警\",\"alarmStatus\":1,\"alarmType\":\"5\",\"origSeverity\":1,\"eventTime\":\"2018-09-10T06:15:05Z\",\"alarmId\":\"27203169-2893-4a17-adbe-68cb8005c289\",\"msgSeq\":73953,\"specificProblemID\":\"30000003\",\"specificProblem\":\"模块告警[异常：DUP_SRC_IP][  arp [6881]  Source address of packet received from 1e7c.af08.ca47 on Vlan124(port-channel33) is duplicate of local, 192.168.124.2]\",\"neUID\":\"9c567103e6474fa088096RhbbTRhbbdT\",\"neName\":\"思科_203.0.113.12\",\"neType\":\"switch\",\"locationInfo\":\"模块告警[异常：DUP_SRC_IP][  arp [6881]  Source address of packet received from 1e7c.af08.ca47 on Vlan124(port-channel33) is duplicate of local, 192.168.124.2]\",\"addInfo\":\"\",\"PVFlag\":\"pim\",\"objectName\":\"3d96946c1e96fe3dd19c9f46c8c9ae3c\",\"objectType\":\"300999\",\"objectUID\":\"3d96946c1e96fe3dd19c9f46c8c9ae3c\"}],\"CurrentBatch\":1,\"TotalBatches\":1,\"MsgType\":\"pimFmAlarm\",\"SrcType\":\"pim\"}";
        String parsejson = this.alarm;
        if(parsejson.isEmpty()) {
    		logger.info("VIM alarm is NULL");
    	}
        VIMBatchAlarm vimBatchAlarm = JSON.parseObject(parsejson, VIMBatchAlarm.class);
        JSONArray vimAlarmArry = JSON.parseArray(vimBatchAlarm.getAlarmList());
        for(int i=0; i < vimAlarmArry.size(); i++ ) {
        	JSONObject newTransJson = AlarmUtil.getAlarmJson(vimAlarmArry.get(i).toString(),"");
        	KafkaProductUtil.send(newTransJson.toJSONString());
        	System.out.println(vimAlarmArry.get(i).toString());
        }
	}
	
	private void parseOMCAlarm() {
		String omcjson = "{\"addInfo\":\"ObjectInstance:SubNetwork=ONRM_ROOT_MO,SubNetwork=DEMO_SPM,ManagedElement=APP-GD-VNFM-001-A-ER;AdditionalText:TestAlarm\",\"alarmId\":\"26000445\",\"alarmSeq\":1082,\"alarmStatus\":1,\"alarmTitle\":\"Cloud Manager Log Collectorfailure.\",\"alarmType\":\"qualityOfServiceAlarm\",\"eventTime\":\"2018-07-2312:56:33\",\"locationInfo\":\"VNFM TEST15-ProbableCause(OSS)=applicationSubsystemFailure\",\r\n"
				+ "\"neName\":\"APP-GD-VNFM-001-A-ER\",\"neType\":\"VNFM\",\"neUID\":\"APP-GD-VNFM-001-A-ERID\",\"objectName\":\"APP-GD-VNFM-001-A-ER\",\"objectType\":\"VNFManager\",\"objectUID\":\"APP-GD-VNFM-001-A-ER\",\"origSeverity\":1,\"rNeName\":\"\",\"rNeType\":\"\",\"rNeUID\":\"\",\"specificProblem\":\"CloudManager Log Collector failure.\",\"specificProblemID\":\"0\"}";
		String parsejson = this.alarm;
		if(parsejson.isEmpty()) {
    		logger.info("OMC alarm is NULL");
    	}
		OMCAlarm omcAlarm = JSON.parseObject(parsejson, OMCAlarm.class);
		JSONObject newTransJson = AlarmUtil.getAlarmJson(this.alarm,"");
    	KafkaProductUtil.send(newTransJson.toJSONString());
    	System.out.println(this.alarm.toString());
	}
	
	/**
	 * Produces the pieces to forward: when the flag is off, or when the text does not parse as a
	 * JSON object, the single element is the whole alarm.
	 */
	private List<String> interceptAlarm() {
	    System.out.println("intercept property : " + taskVo.collectionInfo.intercepted_string);
	    List<String> newAlarmList = new ArrayList<String>();
	    if (isIntercptFlag == 1) {
            /* judge the alarm buffer is json format */
            if (isJson(alarm)) {
                newAlarmList = jsonSplit(alarm, intercptKey);
            } else {
                System.out.println("暂无对应的方法对该告警进行截取,所以该告警不做截取");
                System.out.println(alarm);
                newAlarmList.add(alarm); 
            }
	    } else {
	        newAlarmList.add(alarm); 
	    }
	    return newAlarmList;
	}
		
	/**
	 * Splits by the value under the key. {"AlarmList":[{...},{...}]} gives two strings, one per
	 * array element, and a nested object gives its own text. A scalar, a null value or an absent
	 * key gives the whole buffer. The presence check uses the intercptKey field and the lookup
	 * uses strKey; interceptAlarm passes the same value for both.
	 */
	private List<String> jsonSplit(String strBuffer , String strKey) {
	    List<String> newList = new ArrayList<String>();
	    JSONObject newAlarmJson = JSONObject.parseObject(strBuffer);
	    if(newAlarmJson.containsKey(intercptKey)) {
            Object newObject = newAlarmJson.get(strKey);
            if(newObject instanceof JSONArray) {
                System.out.println("Object is json array");
                JSONArray objArray = JSONArray.parseArray(newObject.toString());
                for(int i = 0 ; i < objArray.size(); i++) {
                    System.out.println("i = " + i + "   value=" + objArray.getString(i));
                    newList.add(objArray.getString(i));
                }
            } else if(newObject instanceof JSONObject) {
                System.out.println("Object is json object");
                newList.add(newObject.toString());
            } else {
                System.out.println("被截取的不是json对象" + "  ：" + newObject + ",所以该告警不做截取" );
                newList.add(strBuffer);
            }
        } else {
            System.out.println("告警中未获取到截取关键字" + "  ："  + intercptKey + ",所以该告警不做截取" );
            System.out.println(strBuffer);
            newList.add(strBuffer);
        }
	    return newList;
	    
	}
	/**
	 * Returns true whenever JSONObject.parseObject completes without throwing, whatever it
	 * returns.
	 */
	private boolean isJson(String content) {
        try {
            JSONObject.parseObject(content);
            return true;
        } catch (Exception e) {
            return false;
        }
	 }
	
	private void sendToKafka(List<String> listStr) throws Exception {
	    // The vendor and data-source object is built once and shared by every piece. A vendor_id
	    // that is not an integer throws NumberFormatException before anything is sent, which
	    // parseAlarm reports as 3.
	    JSONObject jsonObject = JSONObject.parseObject("{}");
	    jsonObject.put("vendor_id", Integer.parseInt(taskVo.getCollectionInfo().getVendor_id()));
        jsonObject.put("datasource_id", taskVo.getCollectionInfo().getDatasource_ouid());
        jsonObject.put("datasource_name", taskVo.getCollectionInfo().getDatasource_name());
	    logger.info("sendToKafka nums = " + listStr.size());
	    // Pieces are sent in order; an exception part-way through leaves the earlier pieces sent
	    // and skips the rest.
	    for(int i = 0 ; i < listStr.size(); i++) {
	        JSONObject newTransJson = AlarmUtil.getAlarmJson(listStr.get(i),jsonObject.toString());
            KafkaProductUtil.send(newTransJson.toJSONString());
	    }
	    logger.info("sendToKafka success !!!");
	}
}
