/*
 * Queues JSON documents for bulk indexing into one Elasticsearch index through a transport client.
 * start loads the "config" bundle into the shared esConfig, builds the client from its host:port
 * entries and wraps it in a BulkProcessor. doHandlePut checks a document and adds an IndexRequest
 * to that processor, which sends batches when a count, size or time limit is reached. stop
 * flushes, waits for bulks in flight and closes the client. client and bulkProcessor are static,
 * so every instance uses the pair built last.
 */
package com.ericsson.nfvo.icm.collect.elastics;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.elasticsearch.action.bulk.BackoffPolicy;
import org.elasticsearch.action.bulk.BulkProcessor;
import org.elasticsearch.action.bulk.BulkRequest;
import org.elasticsearch.action.bulk.BulkResponse;
import org.elasticsearch.action.index.IndexRequest;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.transport.InetSocketTransportAddress;
import org.elasticsearch.common.unit.ByteSizeUnit;
import org.elasticsearch.common.unit.ByteSizeValue;
import org.elasticsearch.common.unit.TimeValue;
import org.elasticsearch.transport.client.PreBuiltTransportClient;

public class EsTcpServiceImpl implements EsService {

	private static final Logger logger = Logger.getLogger(EsTcpServiceImpl.class);
	private static volatile TransportClient client;
	private static volatile BulkProcessor bulkProcessor;
	/**
	 * Per-instance flag hiding the interface constant of the same name; only start sets it.
	 */
	private boolean isInitialize;
	
	public EsTcpServiceImpl() {
		isInitialize=false;
	}
	
	@Override
	public void handleProcessorEnv(String strCfgName) {
		
		// getString throws MissingResourceException for an absent key; nothing here catches it, so
		// it propagates out of start.
		ResourceBundle bundle = ResourceBundle.getBundle(strCfgName);
		esConfig.setClusterName(bundle.getString(EsConstant.ES_CLUSTER));
		esConfig.setIndexName(bundle.getString(EsConstant.ES_INDEX));
		esConfig.setIndexType(bundle.getString(EsConstant.ES_TYPE));
		esConfig.setHostInfo(Arrays.asList(bundle.getString(EsConstant.ES_HOSTINFO).split(EsConstant.SPLIT_HOSTINFO)));

		System.out.println("ClusterName : "+esConfig.getClusterName());
		System.out.println("IndexName : "+esConfig.getIndexName());
		System.out.println("IndexType : "+esConfig.getIndexType());
		
		for(int i=0; i<esConfig.getHostInfo().size(); i++)
		{
			System.out.println("hostinfo : "+esConfig.getHostInfo().get(i));
		}
	}
	
	@Override
	public boolean buildEsClient() {
		boolean connectFlag = false;
		try 
		{
			Settings settings = Settings.builder().put("cluster.name", esConfig.getClusterName()).build();
			// UnknownHostException is an IOException, so an unresolvable host returns false, but a
			// port that is not a number or an entry without ":" throws past this catch.
			client = new PreBuiltTransportClient(settings);
			
			List<String> hostInfoList = esConfig.getHostInfo();
			for(String hostInfo : hostInfoList)
			{
				String[] tmpArr = hostInfo.split(EsConstant.SPLIT_HOSTPORT);
				client.addTransportAddress(new InetSocketTransportAddress(InetAddress.getByName(tmpArr[0]), Integer.valueOf(tmpArr[1])));
			}
				
			// Batches go out at whichever limit comes first: 1000 requests, 5 MB or 1000 ms; up to
			// 5 bulks run concurrently, and a rejected bulk is retried up to 3 times with
			// exponential backoff starting at 100 ms.
			bulkProcessor = BulkProcessor.builder(client, new BulkProcessor.Listener() 
			{
				public void beforeBulk(long executionId, BulkRequest request)
				{
					logger.info("---尝试操作"+request.numberOfActions()+"条数据---");
					System.out.println("---尝试操作"+request.numberOfActions()+"条数据---");
					
				}

				// Single items may still have failed, such as a document that conflicts with the
				// mapping; those are logged as errors.
				public void afterBulk(long executionId, BulkRequest request, BulkResponse response) 
				{
					if (response.hasFailures())
					{
						logger.error("---尝试操作"+request.numberOfActions()+"条数据, 部分失败---" + response.buildFailureMessage());
						return;
					}
					logger.info("---尝试操作"+request.numberOfActions()+"条数据成功---");
					System.out.println("---尝试操作"+request.numberOfActions()+"条数据成功---");
					
					request.toString();
					
				}

				// Called when the bulk request as a whole failed, as opposed to individual items
				// failing inside a response.
				public void afterBulk(long executionId, BulkRequest request, Throwable failure) 
				{
					logger.info("afterBulk");
					logger.info("executionId : "+executionId);
					logger.info("failure : "+failure.toString());
					logger.info("---尝试操作"+request.numberOfActions()+"条数据失败---");
					
					System.out.println("---尝试操作"+request.numberOfActions()+"条数据失败---");
					failure.printStackTrace();
				}
			})
			.setBulkActions(EsConstant.MAX_ACTIONS)
			.setBulkSize(new ByteSizeValue(EsConstant.MAX_ACTIONSIZE, ByteSizeUnit.MB))
			.setFlushInterval(TimeValue.timeValueMillis(EsConstant.PERIOD_FLUSH))
			.setConcurrentRequests(EsConstant.CONCURRENT_SIZE)
			.setBackoffPolicy(BackoffPolicy.exponentialBackoff(TimeValue.timeValueMillis(100), 3)).build();
			
			connectFlag = true;
			logger.info("buildEsClient success!!!");
			System.out.println("buildEsClient success!!!");
		} 		
		catch (IOException e) 
		{
		  logger.error("buildEsClient error: "+e);
		  e.printStackTrace();
		  connectFlag = false;
		}
	  
	  return connectFlag;
	}
	
	@Override
	public boolean start() {

	    logger.info("++++ start ES processor Client++++");
	    logger.info(this.toString());

	    // After a successful build later calls return true without reloading config; a failed
	    // build leaves the flag false, so the next call repeats the whole setup.
	    if (!isInitialize )
	    {
	      logger.info("just init once");
	      handleProcessorEnv("config");
		  
	      if(buildEsClient())
		  {
	        isInitialize = true;
			return isInitialize;
	      }
		  else
		  {
	        logger.info("buildESClient error");
			return false;
	      }
	    }
		else
		{
			return true;
		}
	}
	
	  @Override
	  public void stop()
	  {
	   	// Flushing before close sends what is still queued, and awaitClose waits for the bulks in
	   	// flight before the client closes. This needs a prior successful start, otherwise
	   	// bulkProcessor is null.
	   	bulkProcessor.flush();
	    logger.info("++++ stop ES processor: class: "+this.toString());
	    logger.info(System.currentTimeMillis());

	    try
		{
	      if (!bulkProcessor.awaitClose(60, TimeUnit.SECONDS))
	      {
	        logger.info("bulk requests still running after 60 s");
	      }
	    }
		catch(Exception e1)
	    {
	      logger.info(e1);
	    }

	    // The client is closed even if awaitClose timed out or threw.
	    try 
		{
	      client.close();
	    } 
		catch (Exception e2)
		{
	      logger.info(e2);
	    }
	  }
	  
	  @Override
	  public boolean doHandlePut(String indexType,String id,String postStr) 
	  {	  
	    // Arguments must be non-null; only empty strings are checked.
	    if(indexType.isEmpty()){
	      System.out.println("doHandlePut ERROR: indexType is NULL ");
	      return false;
	    }
	  
		if(id.isEmpty()){
	      // A fresh UUID makes each put with an empty id a new document, while a repeated given id
	      // replaces the stored document.
	      id = UUID.randomUUID().toString();
	    }
	  
	    if(postStr.isEmpty()){
	      System.out.println("doHandlePut ERROR: doHandlePut is NULL ");
	      return false;
	    }
	  
	    if(!isJson(postStr)){
          System.out.println("doHandlePut ERROR: postStr is not available ");
	      return false;
        }
	  
	    //doProcessPut
	    try 
		{
		  System.out.println("INDEX : " +esConfig.getIndexName());
		  System.out.println("TYPE : "+indexType);
		  System.out.println("Id : "+id);
		  System.out.println("postStr : "+postStr);
	      // Success only means the request is queued; failures of the later bulk are reported only
	      // through the listener's logs.
	      bulkProcessor.add(new IndexRequest(esConfig.getIndexName(), indexType, id).source(postStr));
	    } 
		catch (Exception e)
		{
	      logger.info("++++ doHandlePut ERROR: "+postStr);
	      logger.error(e);
		  e.printStackTrace();
		  return false;
	    }
	  
	    return true;
	  }


	  /**
	   * Any exception from the fastjson parse counts as not JSON.
	   */
	  public boolean isJson(String content) {  
	    try {  
	        JSONObject.parseObject(content);  
	        return true;  
	    } catch (Exception e) {  
	        return false;  
	    }  
	  } 
	  
	  public static void main(String [] args) 
	{	
		EsTcpServiceImpl newEsTcpServiceImpl = new EsTcpServiceImpl();
		
		System.out.println("EsTcpServiceImpl start");

		newEsTcpServiceImpl.start();
		
		System.out.println("EsTcpServiceImpl start sucess");
		
		JSONObject newJsonAlarm = new JSONObject();
		newJsonAlarm.put("alarmTitle", "Cloud Manager Log Collectorfailure.");
		newJsonAlarm.put("alarmType", "qualityOfServiceAlarm");
		newJsonAlarm.put("alarmType", "qualityOfServiceAlarm");
		newJsonAlarm.put("objectType", "VNFManager");
		newJsonAlarm.put("objectUID", "APP-GD-VNFM-001-A-ER");
		newJsonAlarm.put("origSeverity", 1);
		

		// Sends 101 documents with ids 0 to 100, fewer than the 1000-request limit, so the 1000 ms
		// flush interval sends them.
		for(int i=0; i<=100; i++)
		{
		JSONObject newJson = new JSONObject();	
		
		long tmpTime = System.currentTimeMillis();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SS");//设置日期格式
		String datt = df.format(new Date(tmpTime));

		newJson.put("alarm_id", String.valueOf(i));
		newJson.put("col_name", "TESTALARM");
		newJson.put("alarm_text", newJsonAlarm);
		newJson.put("insert_time", datt);

		System.out.println("doHandlePut i = "+i);
			
		newEsTcpServiceImpl.doHandlePut(esConfig.getIndexType(), String.valueOf(i), newJson.toString());
		}

		try 
		{
			// Leaves time for the queued bulks to be sent before stop is called.
			Thread.sleep(60000);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			logger.error(e);
		}
	
		System.out.println("EsTcpServiceImpl stop");

		newEsTcpServiceImpl.stop();
		
		System.out.println("EsTcpServiceImpl stop sucess");
	}
}
