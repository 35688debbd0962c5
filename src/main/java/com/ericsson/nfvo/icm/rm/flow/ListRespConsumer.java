/*
 * Consumes resource-list response messages from Kafka and turns each one into task rows in the
 * icm_nfvo database. main configures log4j and the datasource, then calls createConsumer.
 * createConsumer builds consumer settings from config.properties, which the singleton's private
 * constructor loads once, and registers threadNum listeners on one shared KafkaConsumerImpl. Each
 * listener passes the raw bytes to handleRespData, which parses the JSON and inserts one addTask
 * row inside a single transaction. Depending on object_type, it also adds one or many addTaskDtl
 * rows through addAllUri2TaskDtl and addOneUri2TaskDtl. generateSimData sends lines read from
 * local files through the same path.
 */
package com.ericsson.nfvo.icm.rm.flow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.kafka.consumer.KafkaConsumerImpl;
import com.ericsson.nfvo.icm.kafka.message.MessageHeader;
import com.ericsson.nfvo.icm.kafka.message.MessageListener;
import com.ericsson.nfvo.icm.rm.domain.TaskDtl;
import com.ericsson.nfvo.icm.rm.service.TaskDtlService;
import com.ericsson.nfvo.icm.util.DBUtility;
import com.ericsson.nfvo.icm.util.DatasourceManager;
import com.ericsson.nfvo.icm.util.EnvironsUtil;
import com.ericsson.nfvo.icm.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionException;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

public class ListRespConsumer {
	/**
	 * Static and shared by all listener threads; incrementAndGet gives each detail row built by
	 * addOneUri2TaskDtl a distinct seq, starting at 1, within one process run.
	 */
	private static AtomicInteger taskSeq = new AtomicInteger(0) ;
	/**
	 * Default only; createConsumer overwrites it with the configured value before registering
	 * listeners.
	 */
	private int threadNum = 5;
	/**
	 * Set only when the configured thread count fails the numeric check.
	 */
	private String errDesc = "";
	private static final Logger logger = Logger.getLogger(ListRespConsumer.class);
	
	private Properties loadProps = null;
	/**
	 * Compared with "Y" in handleRespData; while it is "N", object types not matched earlier go on
	 * to the vimCmRespool check and then the generic Members branch.
	 */
	private String isSim = "N";
	
	/**
	 * Order matters: logging is configured first so later setup can log, and the datasource before
	 * the consumer, because handleRespData opens its transaction on that datasource.
	 */
	public static void main(String[] args) throws Exception{
		System.out.println("log4j config path="+EnvironsUtil.FILE_AGENT_LOGGER);
	    PropertyConfigurator.configure(EnvironsUtil.FILE_AGENT_LOGGER);
		
	    //set datasource
	    DatasourceManager.getInstance().configure(EnvironsUtil.FILE_AGENT_DS);
		
		//get consumer instance
		ListRespConsumer serv = ListRespConsumer.getInstance();
		
		//load config parameters and create consumer
		serv.createConsumer();
	}
	public static ListRespConsumer getInstance(){
		return listRespConsumerHolder.INSTANCE;
	}
	/**
	 * Initialization-on-demand holder: the JVM creates INSTANCE on the first getInstance call,
	 * once and thread-safely, without explicit locking.
	 */
	private static class listRespConsumerHolder{
		private static final ListRespConsumer INSTANCE = new ListRespConsumer();
	}
	private ListRespConsumer(){
		loadProps = new Properties();
		try {
			// The file is read through CmKafkaProducer's class loader; an IOException is only
			// logged, leaving loadProps without entries.
			loadProps.load(CmKafkaProducer.class.getClassLoader().getResourceAsStream("config.properties"));
		} catch (IOException e) {
			logger.error("LOAD config.properties error, msg:"+e.getMessage());
		}
	}

	public void createConsumer(){
		
		//2.create consumer config
		Properties props = new Properties();
		// Properties rejects null values, so a key missing from config.properties makes one of
		// these puts throw NullPointerException before any consumer exists.
		props.put("zookeeper.connect",  loadProps.getProperty("pim.cm.kafka.zookeeper.connect")); 
		props.put("key.deserializer", "com.ericsson.nfvo.icm.kafka.codec.NullHeaderDecoder");
		props.put("zookeeper.connect.timeout", loadProps.get("zookeeper.connect.timeout"));
		props.put("topic.name", loadProps.getProperty("pim.cm.kafka.metrics.topic")); 
		props.put("group.id", loadProps.get("cm.kafka.reslistgroup.id"));
		props.put("bootstrap.servers", loadProps.get("cm.kafka.metrics.bootstrap.servers")); 
		logger.info("properties->"+props+" in config.properties");
		
		String threadNumStr = loadProps.getProperty("cm.kafka.metrics.reslistcustomer.threadNum");
		// StringUtils.isNumeric accepts digits only, so null, "-1" and " 5" are rejected here; an
		// empty string passes the check and then makes parseInt throw NumberFormatException.
		if(!StringUtils.isNumeric(threadNumStr)){
			errDesc = "Invalid  thread parameter,it must be a number,but its value is:"+threadNumStr;
			logger.error(errDesc);
			throw new RuntimeException(errDesc);
		}
		threadNum = Integer.parseInt(threadNumStr);
		
		
		logger.info("Start to create ListRespConsumer with config:"+props);
		final KafkaConsumerImpl kafkaconsumer = new KafkaConsumerImpl();
		kafkaconsumer.init(props);
		logger.info("create ListRespConsumer successfully with config:"+props);

		//3.create listener and poll the environment   
		for(int i=0;i<threadNum;i++){
			kafkaconsumer.receive(new MessageListener() {	
				public void onMessage(MessageHeader header, byte[] data) {
					logger.info("*****************"+header); 
					try {
						handleRespData(data);
					} catch (Exception e) {
						logger.error("handleRespData error:"+e.getMessage(),e);
					} finally{
						// Runs on success and on failure alike, so a message whose handling throws
						// is not handed back by this code; the offset passed is the message offset
						// minus one, e.g. 42 becomes 41.
						kafkaconsumer.updateCurrentOffset(header.getTopic(), header.getPartitionId(), header.getOffset() -1);	
					}
				}
			});
		}
	}
	
	/**
	 * An empty body, or a message without a msgContent object, writes nothing and opens no
	 * transaction. Exceptions from parsing or from the database propagate to the listener, which
	 * logs them.
	 */
	private void handleRespData(byte[] data) throws Exception{
		String respData = "";
		try {
			// UTF-8 support is required of every JVM, so the catch below is not expected to run.
			respData = new String(data,"UTF-8");
			logger.info("--------------------------------------------------------------------------"+respData);	
		} catch (UnsupportedEncodingException e) {
			throw new Exception("Data convert by UTF-8 error"+e.getMessage(),e);
		}
		
		JSONObject json = null;
		String objType="";
		if(!StringUtils.isEmpty(respData)) { 
			// A body that is not a JSON object throws here, before any transaction is opened, and
			// the exception reaches the listener's catch.
			json = JSONObject.parseObject(respData);
			objType = json.getString("object_type");	
			
			JSONObject reqJson = null;
			String reqUri="";
			String vimId ="";
			//Data from kafka then JSonObject msgContent
			reqJson = json.getJSONObject("msgContent");
			String batchNo = json.getString("batchNum");
			// addTask tableColumns         taskId,batchNo,resClass,objId,reqText,respText
			String[] taskParams = new String[6];
			// addTaskDtl  tableColumns
			String[] taskDtlParams = new String[7]; 
			// One UUID per message: the task row and all of its detail rows share it as taskId.
			String taskId = StringUtil.getUUID();
			int paramIdx = 0;
			
			if(reqJson!= null) {
				taskParams[0] = taskId;
				taskParams[1] = batchNo;
				taskParams[2] = objType;
				// objId, reqText and respText start empty; only the vimCmRespool/vimCmVmChanges
				// branch fills respText before the insert.
				taskParams[3] = "";
				taskParams[4] = "";
				taskParams[5] = "";
				//get transManager from datasourceManager
				PlatformTransactionManager tran = new DataSourceTransactionManager(DatasourceManager.getInstance().getDatasource("icm_nfvo"));
				DefaultTransactionDefinition  def = new DefaultTransactionDefinition();
				/*PROPAGATION_REQUIRED:如果当前没有事务，就新建一个事务
				                    ，如果已经存在一个事务中，加入到这个事务中。一般选择默认值
				*/
			    def.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
			      
			    //getTransaction
				TransactionStatus status = tran.getTransaction(def); 
				
				try {
					// If VimId is absent, vimId is null in every detail row written for this
					// message.
					vimId = reqJson.getString("VimId");
					// ListResDetails writes one task and a single detail row that points at
					// FileUri, with seq fixed at "0". Without FileUri nothing is inserted for this
					// type, yet the empty transaction is still committed.
					if("ListResDetails".equals(objType)){
						if(reqJson.containsKey("FileUri")){
							DBUtility.update("addTask", taskParams);//add task
						
							reqUri = reqJson.getString("FileUri");
							// paramIdx fills the seven addTaskDtl columns in order: taskId, seq,
							// reqUri, objClass, objId, isDel, vimId.
							taskDtlParams[paramIdx++] = taskId;
							taskDtlParams[paramIdx++] = "0";
							taskDtlParams[paramIdx++] = reqUri; //reqUri
							taskDtlParams[paramIdx++] = objType;  //objClass
							taskDtlParams[paramIdx++] = "";  //objId
							taskDtlParams[paramIdx++] = "N";  //isDel
							taskDtlParams[paramIdx++] = vimId;  //VimId
							DBUtility.update("addTaskDtl", taskDtlParams);//add taskDtl
						}
					}else if ("pimCmResChanges".equals(objType)){				
						JSONObject addAllJson = reqJson.getJSONObject("AddRes");
						JSONObject modAllJson = reqJson.getJSONObject("UpdtRes");
						JSONObject delAllJson = reqJson.getJSONObject("DelRes");
					
						// The task row is written only if at least one section is present. Each
						// present section adds detail rows for all eight resource kinds, and rows
						// from DelRes carry isDel "Y".
						if (addAllJson!=null || modAllJson!=null || delAllJson!=null) {//json not null
							DBUtility.update("addTask", taskParams);//add task
							if (addAllJson!=null) {
								addAllUri2TaskDtl(batchNo,taskId,vimId,addAllJson,"N");
							}
							if (modAllJson!=null) {
								addAllUri2TaskDtl(batchNo,taskId,vimId,modAllJson,"N");					
							}
							if (delAllJson!=null) {
								addAllUri2TaskDtl(batchNo,taskId,vimId,delAllJson,"Y");
							}
						}
					}else if("Y".equals(isSim)){//not for sim
					
					}else if("vimCmRespool".equals(objType) || "vimCmVmChanges".equals(objType)){
						// Stored as respText under "request", where ResPoolSyncData and VmSyncData read
						// it; these types get no detail rows.
						taskParams[5] = new JSONObject().fluentPut("request", reqJson).toString();//json data
						DBUtility.update("addTask", taskParams);//add task
					}else {
						// Any other object_type, including a null one, writes a task plus detail
						// rows from msgContent's Members array, classed under objType.
						DBUtility.update("addTask", taskParams);//add task
						addOneUri2TaskDtl(batchNo,taskId,vimId,objType,reqJson,"Members","N");
					}
				} catch (RuntimeException e) {
					// A failed write or a malformed entry rolls back what this message wrote, so no
					// transaction stays bound to the listener's thread.
					tran.rollback(status);
					throw e;
				}
				//commit the tran
			    try {
				    // Commit happens only after every insert for this message succeeded, so the
				    // task and its details appear together or not at all.
				    tran.commit(status);
				}
				catch (TransactionException e) {
					// A failed commit has already ended the transaction; it is rethrown, reaching the
					// listener's catch.
					if(!status.isCompleted())
						tran.rollback(status);
					logger.error("HandleRespData  commit error:"+e.getMessage(),e);
					throw(e);
				}    
				}
		}	   
	}
	
	/**
	 * Each call pairs an objClass with the JSON key it is read from, e.g. class "Systems" from
	 * "ComputerSystems" and "StorageServices" from "Storages"; keys absent from allJson are
	 * skipped.
	 */
	private int addAllUri2TaskDtl(String batchNum,String taskId,String vimId,JSONObject allJson, String isDelFlag){
		int total = 0;
		total = addOneUri2TaskDtl(batchNum,taskId,vimId,"Chassis",allJson,"Chassis",isDelFlag);
		total = addOneUri2TaskDtl(batchNum,taskId,vimId,"Systems",allJson,"ComputerSystems",isDelFlag);
		total = addOneUri2TaskDtl(batchNum,taskId,vimId,"DiskArrayChassis",allJson,"DiskArrayChassis",isDelFlag);
		total = addOneUri2TaskDtl(batchNum,taskId,vimId,"DiskArraySystems",allJson,"DiskArraySystems",isDelFlag);
		total = addOneUri2TaskDtl(batchNum,taskId,vimId,"StorageServices",allJson,"Storages",isDelFlag);
		total = addOneUri2TaskDtl(batchNum,taskId,vimId,"Switches",allJson,"Switches",isDelFlag);
		total = addOneUri2TaskDtl(batchNum,taskId,vimId,"Firewalls",allJson,"Firewalls",isDelFlag);
		total = addOneUri2TaskDtl(batchNum,taskId,vimId,"DSMs",allJson,"DSMs",isDelFlag);
		
		return total;
	}
	
	/**
	 * Builds one TaskDtl per element of allJson[resKey] and inserts them all in one batchAdd call.
	 * A missing key writes nothing and returns 0, while an empty array passes an empty list to
	 * batchAdd and also returns 0.
	 */
	private int addOneUri2TaskDtl(String batchNum,String taskId,String vimId,String objType,JSONObject allJson,String resKey, String isDelFlag){
		JSONArray json =  allJson.getJSONArray(resKey);
		int total = 0;
		if (json != null) {
			String reqUri = "";
			List<TaskDtl> list = new ArrayList<TaskDtl>();
			TaskDtl taskDtl = null;
			String objId = "";
			int idx = -1;
			for(int i=0;i<json.size();i++){		
				// Each element must be a JSON object or the cast throws ClassCastException, which
				// rolls back the caller's transaction; a missing URL leaves reqUri null and sets
				// no objId.
				reqUri = ((JSONObject)json.get(i)).getString("URL");
				
				taskDtl = new TaskDtl();
				taskDtl.setBatchNo(batchNum);
				taskDtl.setTaskId(taskId);
				taskDtl.setSeq(taskSeq.incrementAndGet() + "");
				taskDtl.setReqUri(reqUri);
				taskDtl.setObjClass(objType);
				if(!StringUtils.isEmpty(reqUri)){
					// objId is the text after the last slash, e.g. "/a/b/42" gives "42" and a
					// trailing slash gives "". A slash only at index 0, or no slash, is logged as
					// malformed and leaves objId unset.
					idx = reqUri.lastIndexOf("/");
					if(idx>0){
						objId = reqUri.substring(idx+1);
						taskDtl.setObjId(objId);
					}else{
						logger.error("The format of the "+objType+" uri:"+reqUri+" is incorrect.");
					}
				}
				taskDtl.setIsDelFlag(isDelFlag);
				taskDtl.setVimId(vimId);
				list.add(taskDtl);
			}
			
			TaskDtlService.batchAdd("addTaskDtl", list);
			// total is the size of the list handed to batchAdd, not a row count reported by the
			// insert.
			total = list.size();
			return total;
		}
		return total;
	
	}
	
	//test text
	private String getTestText(){
		String str = "{\n"+
"\"object_type\":\"vimCmRespool\",\n"+
"\"request\":{\n"+
"    \"Version\": \"1.0\",\n"+
"    \"VimId\": \"81f1d9d0-ca13-4eea-a4ce-9bd89a50c9d1\",\n"+
"    \"SrcType\": \"vpim\",\n"+
"    \"MsgType\": \"vimCmRespool\",\n"+
"    \"ResPool\": {\n"+
"        \"Regions\": [\n"+
"            \"RegionOne\"\n"+
"        ],\n"+
"        \"AZs\": [\n"+
"            {\n"+
"                \"Name\": \"internal\",\n"+
"                \"cRegion\": \"RegionOne\"\n"+
"            },\n"+
"            {\n"+
"                \"Name\": \"nova\",\n"+
"                \"cRegion\": \"RegionOne\"\n"+
"            }\n"+
"        ],\n"+
"        \"HAs\": [\n"+
"            {\n"+
"                \"Name\": \"nova\",\n"+
"                \"cAZ\": \"nova\"\n"+
"            }\n"+
"        ],\n"+
"        \"Hosts\": [\n"+
"            {\n"+
"                \"SerialNumber\": \"026XZY78\",\n"+
"                \"Hostname\": \"Controller-1\",\n"+
"                \"OSVersion\": \"CentOS 6.5\",\n"+
"                \"MgmtV4IP\": \"172.16.10.11/24\",\n"+
"                \"HostType\": \"Controller\",\n"+
"                \"OpsStatus\": \"UP\"\n"+
"            },\n"+
"        ],\n"+
"        \"Storages\": [\n"+
"            {\n"+
"                \"Backend\": \"controller@ceph1#ceph\",\n"+
"                \"TotalCapacity\": 1000\n"+
"            }\n"+
"        ]\n"+
"    }\n"+ 
"}\n"+
"}";
		
		return str;
	}
	
	/**
	 * Each line of each file in pimDir is wrapped as a message and written to the dest subfolder,
	 * then passed to handleRespData. object_type comes from the file name, batchNum is fixed, and
	 * the parsed line becomes msgContent.
	 */
	public void generateSimData() throws Exception{
		String pimDir = "G:\\examplecorp\\OSS项目\\资源发现各项目\\融合版本资源采集\\样例文件\\pim\\pimCm\\test";
		File file = new File(pimDir);
		File[] jsonFiles = file.listFiles();
		// listFiles returns null when pimDir is not a readable directory, and then this loop
		// throws NullPointerException.
		for (int i = 0; i < jsonFiles.length; i++) {
			File jsonfile = jsonFiles[i];
			InputStreamReader objReader=null;
			FileOutputStream output=null;
			try {
				FileInputStream fis = new FileInputStream(jsonfile);
				try {
					objReader = new InputStreamReader(fis,"UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
				BufferedReader reader = new BufferedReader(objReader);
				
				String lineStr = "";
				JSONObject srcJson = null;
				JSONObject destJson = new JSONObject();
				String fileName = jsonfile.getName();
				String destFileName = pimDir+"\\dest\\"+fileName;
				File destFile = new File(destFileName);
				destFile.createNewFile();
				// Opening the stream empties the dest file, and each line's JSON is then appended
				// with no separator between objects.
				output = new FileOutputStream(destFile);
				while(reader.ready()){
					lineStr = reader.readLine();
					//测试处理逻辑
					srcJson = JSONObject.parseObject(lineStr);
					// e.g. "pimCmResChanges.json" gives object_type "pimCmResChanges"; a name
					// without a dot makes lastIndexOf return -1, and substring then throws.
					destJson.put("object_type", fileName.substring(0,fileName.lastIndexOf(".")));
					destJson.put("batchNum", "20181019");
					destJson.put("msgContent", srcJson);
					
					
					output.write(destJson.toString().getBytes());
					output.flush();

					handleRespData(destJson.toString().getBytes());
					
				}
			} catch (FileNotFoundException e) {
				
			}
		}
	}
	
}
