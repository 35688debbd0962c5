/*
 * Collects performance files for one VIM. It reads the file list and the VIM's API address, token
 * and vendor from the database, then downloads each file whose timestamp falls in the task's
 * window. Each such file is copied to an FTP server and announced on Kafka. The database work uses
 * named statements run through DBUtility, with download status kept per file and task status
 * updated once per handled file. All lookups run before the loop, and their results, including the
 * request header, are reused for every file.
 */
package com.ericsson.nfvo.icm.restful;

import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.adapter.performance.protocol.ftp.PmKafkaProducer;
import com.ericsson.nfvo.icm.collect.util.FtpUtils;
import com.ericsson.nfvo.icm.collect.util.HttpUtil;
import com.ericsson.nfvo.icm.collect.vo.CollectionInfo;
import com.ericsson.nfvo.icm.collect.vo.TaskVo;
import com.ericsson.nfvo.icm.util.DBUtility;
import com.ericsson.nfvo.icm.util.EnvironsUtil;
import com.ericsson.nfvo.icm.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

public class RestfulPmPeriod {
   private	static final Logger LOG = Logger.getLogger(RestfulPmPeriod.class);

   /**
    * Returns -1 for a null task. Otherwise sResult starts at -1 and adds the updateTaskStatus
    * count of each file that ends with status 2, and 0 comes back only when the total equals the
    * number of URIs. Example: 3 URIs each updating one row give -1+3 = 2 = 3-1, so 0. If one URI falls outside the window, 1 differs
    * from 2 and -1 is returned. With no URIs, -1 equals 0-1, giving 0.
    */
   public int runClient(TaskVo taskVo){
    	int sResult=-1;
    	
    	if(taskVo==null){
    		return sResult;
    	}
    	LOG.info("RestfulPmPmPeriod begin running,taskId="+taskVo.getTask_id());
    	//加载配置文件
	    Properties	loadProps	=new	Properties();
	 	// Read from the classpath; an IOException is logged and the run continues with whatever
	 	// properties were loaded, so the later FTP settings may be absent.
	 	try (InputStream in = RestfulPmPeriod.class.getClassLoader().getResourceAsStream("config.properties")) {
	 	   loadProps.load(in);
		} catch (IOException e) {
	        LOG.error("LOAD config.properties error, msg:"+e.getMessage());
		}

    	CollectionInfo collectionInfo = taskVo.getCollectionInfo();
    	String vimId =collectionInfo.getVim_id();
    	//通过vim_id获取文件路径
    	Object[] params={vimId};
    	// One URI per row; a row whose column read fails yields a null entry in the list.
    	List<String>  fileUri=DBUtility.query("queryFileUri", params, new RowMapper<String>()
    	{	
    		@Override
    		public String mapRow(ResultSet rs, int row)
    		{
    			String fileUri = null;
    			try
    			{
    				fileUri = rs.getString("file_uri");
    			} catch (SQLException e)
    			{
    				LOG.error("mapRow load data fileuri error:", e);
    			}
    			return fileUri;
    		}
    	});

    	//通过vim_id获取url及Token
    	String  url=DBUtility.query("queryVimApiByVimId", params, new RowMapper<String>()
    	   	{	
    	   		@Override
    	   		public String mapRow(ResultSet rs, int row)
    	   		{
    	   			String vimApi = null;
    	   			try
    	   			{
    	   				vimApi = rs.getString("vim_api");
    	   			} catch (SQLException e)
    	   			{
    	   				LOG.error("mapRow load data url error:", e);
    	   			}
    	   			return vimApi;
    	   		}
    	   	}).get(0);
    	
    	Map<String, String> header = new HashMap<>();
    	header.put("Content-Type", "application/json; charset=UTF-8");
    	
       // Like the API address above, only the first row is used; an empty result makes get(0)
       // throw, ending the run before any file is fetched.
       String  token=DBUtility.query("queryVimToken", params, new RowMapper<String>()
    	   	{	
    	   		@Override
    	   		public String mapRow(ResultSet rs, int row)
    	   		{
    	   			String vimToken = null;
    	   			try
    	   			{
    	   				vimToken = rs.getString("vim_token");
    	   			} catch (SQLException e)
    	   			{
    	   				LOG.error("mapRow load data vimtoken error:", e);
    	   			}
    	   			return vimToken;
    	   		}
    	   	}).get(0);
        // Sent with every download; the success log prints only the header keys, not this value.
        header.put("X-Auth-Token", token);
        
    	String vendorId=collectionInfo.getVendor_id();
    	// The vendor id must parse as an integer, otherwise Integer.valueOf throws
    	// NumberFormatException before any download.
    	Object[] ovendorName={Integer.valueOf(vendorId)};
        String  vendorName=DBUtility.query("queryVendorName", ovendorName, new RowMapper<String>()
    	   	{	
    	   		@Override
    	   		public String mapRow(ResultSet rs, int row)
    	   		{
    	   			String vendorEnName = null;
    	   			try
    	   			{
    	   				vendorEnName = rs.getString("vendor_en_name");
    	   			} catch (SQLException e)
    	   			{
    	   				LOG.error("mapRow load data vendorName error:", e);
    	   			}
    	   			return vendorEnName;
    	   		}
    	   	}).get(0);
    	//filepath=[DEV_DATA]/dataType/vendor/protocol/version/dataSource/taskId
    	String	path=EnvironsUtil.DIR_APP_CONF_DEV_DATA+collectionInfo.getData_type() + File.separator + vendorName
    			+ File.separator + collectionInfo.getProtocol_type() + File.separator+ collectionInfo.getAdapter_version()
    			+ File.separator+collectionInfo.getDatasource_name()+File.separator+taskVo.getTask_id();

        String	prefixName=collectionInfo.src_type;
        // Becomes src_type-vimId and is later put in front of each stored file name, so the stored
        // names carry the source type and VIM id.
        prefixName=prefixName+"-"+collectionInfo.getVim_id();

        //文件上传配置
        FtpUtils ftpUtils = new FtpUtils();
        ftpUtils.setFtpHostName(loadProps.getProperty("web.ftp.ip"));
        // Integer.valueOf throws if the port property is missing or not numeric.
        ftpUtils.setFtpPort(Integer.valueOf(loadProps.getProperty("web.ftp.port")));
        ftpUtils.setFtpUserName(loadProps.getProperty("web.ftp.user"));
        ftpUtils.setFtpPassword(loadProps.getProperty("web.ftp.password"));

    	//根据获取到文件名并下载

    	for(String f:fileUri){
    		DateFormat	df=new SimpleDateFormat("yyyyMMdd HH:mm:ss");
    		Date	startTime=taskVo.datatime.getStartTime();
    		Date	endTime=taskVo.datatime.getEndTime();
    		// 文件名形如 yyyyMMdd-HH:mm:ss.xxx
    		String fileTime=f.substring(f.lastIndexOf("/")+1,f.indexOf("-"))+" "
    				+f.substring(f.indexOf("-")+1, f.indexOf("."));
    		// fileTime comes from the last path segment: the text before the first '-' is the
    		// date, and the text between that '-' and the first '.' is the time, so segment
    		// D-T.ext gives "D T". Because indexOf searches the whole URI, the URI must have no
    		// '-' or '.' before its last segment.
    		Date	fileDateTime=null;
			try {
				// An unparsable time leaves fileDateTime null, so the file is skipped with no
				// download and no status update.
				fileDateTime = df.parse(fileTime);
			} catch (ParseException e) {
				LOG.error("Parse fileDateTime error: fileTime="+fileTime);
			}
			
    		// The window is open at the start and closed at the end: a file stamped exactly at
    		// startTime is skipped, and one stamped exactly at endTime is taken.
    		if(fileDateTime!=null && fileDateTime.getTime()>startTime.getTime()
    				&& fileDateTime.getTime()<=endTime.getTime()){
    			
    			int execute=-1;
    			
    	    	// Plain concatenation, so the joining slash must come from the API address or the
    	    	// URI.
    	    	String	fullUrl=url+f;
    	        // param[1] falls back to 0 when the task id is not numeric. param[0] stays 2
    	        // unless the transfer or the Kafka send fails.
    	        Integer[] param=new Integer[2];
    	        param[0]=2;
    	        param[1]=StringUtil.str2Int(taskVo.getTask_id(), 0);
    	        
    	        // Example: prefix S-7 and URI /pm/D-T.ext give S-7-D-T.ext, which is used both as
    	        // the local file name under path and as the name on the FTP server.
    	        String  fileName=prefixName+"-"+f.substring(f.lastIndexOf("/")+1,f.length());
    	        String  destFilePath=loadProps.getProperty("web.ftp.pmlocalpath");
                try
                {

                	// Any exception from the download or the upload lands in the catch below,
                	// which leaves execute at -1 so the file ends with status 3.
                	HttpUtil.downLoad(fullUrl, header,null, path,fileName);
                	LOG.info("Download file successful.fullUrl="+fullUrl+",header="+header.keySet()+",path="+path+",fileName="+fileName);
                	
                	//成功下载后更新下载状态
                	Object[] downStatus={vimId,f};
                	// Marked downloaded once the FTP upload succeeded, so a file that did not reach
                	// the FTP server is fetched again by the next run.
                	if(ftpUtils.uploadFile(destFilePath, fileName, path+ File.separator +fileName)){
                		DBUtility.update("updateDownloadStatus", downStatus);
                		execute=1;
                	}
                	else{
                		execute=-1;
                	}
                } catch (Exception e) {
                	execute=-1;
                	LOG.error("executeRestfulPmPeriod error,coi=" + collectionInfo, e);
    			} 
                if(execute>0){
                	JSONObject jsonObject = new JSONObject();
         			jsonObject.put("fileName", fileName);
         			jsonObject.put("dataSource", collectionInfo.getDatasource_name());
         			jsonObject.put("dataSourceId", collectionInfo.getDatasource_id());
         			jsonObject.put("storagePath", destFilePath);
         			jsonObject.put("ownerArea", "");
         			jsonObject.put("hostIP", loadProps.getProperty("web.ftp.ip"));
         			// The message gives consumers the FTP file name, directory and host; a failed
         			// send sets status 3 even though the download status is already updated.
         			if (PmKafkaProducer.getInstance().sendMsg(jsonObject)) {
	                	param[0]=2;
         			}else{
         				param[0]=3;
         			}
                }else{
                	param[0]=3;
                }
               // Runs for every file inside the window; only a file that reached the FTP server
               // and was announced counts toward success.
               int updated=DBUtility.update("updateTaskStatus", param);
               // Rows updated with status 3 are left out of the sum, which pulls the total below
               // the target checked at the end.
               if(param[0]==2){
            	   sResult+=updated;
               }
    		}
    	}
    	return (sResult==(fileUri.size()-1))?0:-1;
   }

}
