/*
 * Stores alarm records in Elasticsearch and offers search, delete and test-data helpers, using two
 * channels: the shared transport `client` and a low-level `restClient` over HTTP. The static
 * initializer reads host, port and index settings from the `config` bundle and builds
 * `restClient`. `writeToCMES` is the public write path: it passes the alarm to the REST
 * `insertData`, which PUTs one JSON document under the configured path prefix. The remaining
 * methods use fixed index and type names or the `fm` test index. Most of them print wall-clock
 * start, end and elapsed milliseconds around their request.
 */
package com.ericsson.nfvo.icm.collect.elastics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;

import net.sf.json.JSONObject;
import net.sf.json.util.JSONUtils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.entity.ContentType;
import org.apache.http.nio.entity.NStringEntity;
import org.apache.http.util.EntityUtils;
import org.elasticsearch.action.admin.indices.delete.DeleteIndexResponse;
import org.elasticsearch.action.bulk.BulkRequestBuilder;
import org.elasticsearch.action.delete.DeleteResponse;
import org.elasticsearch.action.index.IndexResponse;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.action.search.SearchType;
import org.elasticsearch.client.Response;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.client.RestClientBuilder;
import org.elasticsearch.client.Client;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.index.reindex.DeleteByQueryAction;
import org.elasticsearch.index.reindex.DeleteByQueryRequestBuilder;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.SearchHits;

public class CMElastic {
	/**
	 * Index and type names used by the transport-client search and delete methods; the REST
	 * helpers build their own paths instead.
	 */
	private static final String INDEX = "cm_col_alarm";
	private static final String TYPE = "cm_synthe_alarm";
	
	/**
	 * HTTP verbs handed to `RestClient.performRequest`; they are public and non-final, so other
	 * code can reassign them.
	 */
	public static String PUTMETHOD = "PUT";
	public static String POSTMETHOD = "POST";
	public static String DELETEMETHOD = "DELETE";
	public static String GETMETHOD = "GET";

	/**
	 * Static fields initialize in textual order, so this transport client is obtained before the
	 * static block below reads `config`, and it does not depend on that block succeeding.
	 */
	public static Client client = ESClientHelper.getInstance().getClient();

	/**
	 * Raw comma-separated host and port strings from `config`, split into the parallel arrays next
	 * to them.
	 */
	private static String cm_es_ip;
	private static String[] cm_es_ip_arry;
	private static String cm_es_port;
	private static String[] cm_es_port_arry;
	private static int[] cm_es_port_arry_int;
	/**
	 * Path prefix that the REST `insertData` puts in front of the encoded alarm id;
	 * `cm_es_alarm_index` and `cm_es_alarm_mapping` are the index and type used by
	 * `insertDataTwo`.
	 */
	private static String cm_es_alarm_index_mapping;
	private static String cm_es_alarm_index;
	private static String cm_es_alarm_mapping;

	private static RestClientBuilder builder;
	/**
	 * Low-level HTTP client shared by every REST helper; it stays null unless the static block
	 * assigns it.
	 */
	private static RestClient restClient;
	
	static
	{
		try {
			// `getBundle("config")` looks up `config.properties` on the classpath. A missing
			// bundle or key throws, and the catch below handles it.
			ResourceBundle bundle = ResourceBundle.getBundle("config");
			cm_es_ip = bundle.getString("cm_es_node_ip");
			cm_es_port = bundle.getString("cm_es_http_port");
			cm_es_ip_arry = cm_es_ip.split(",");
			cm_es_port_arry = cm_es_port.split(",");
			cm_es_alarm_index = bundle.getString("cm_es_alarm_index");
			cm_es_alarm_mapping = bundle.getString("cm_es_alarm_mapping");
			cm_es_alarm_index_mapping = bundle.getString("cm_es_alarm_index_mapping");
			System.out.println("cm_es_alarm_index_mapping : " + cm_es_alarm_index_mapping);
			for(int i=0; i<cm_es_ip_arry.length; i++){
				System.out.println("cm_es_ip : " + cm_es_ip_arry[i]);
				System.out.println("cm_es_port : " + cm_es_port_arry[i]);
			}
			// Only one, two or three hosts produce a client. For any other count `restClient` is
			// never assigned.
			if(cm_es_ip_arry.length == 1){
				restClient = RestClient.builder(
		                 new HttpHost(cm_es_ip_arry[0], Integer.parseInt(cm_es_port_arry[0]), "http")
		         ).build();
			}else if(cm_es_ip_arry.length == 2){
				restClient = RestClient.builder(
		                 new HttpHost(cm_es_ip_arry[0], Integer.parseInt(cm_es_port_arry[0]), "http"),
		                 new HttpHost(cm_es_ip_arry[1], Integer.parseInt(cm_es_port_arry[1]), "http")
		         ).build();
			} else if(cm_es_ip_arry.length == 3){
				restClient = RestClient.builder(
		                 new HttpHost(cm_es_ip_arry[0], Integer.parseInt(cm_es_port_arry[0]), "http"),
		                 new HttpHost(cm_es_ip_arry[1], Integer.parseInt(cm_es_port_arry[1]), "http"),
		                 new HttpHost(cm_es_ip_arry[2], Integer.parseInt(cm_es_port_arry[2]), "http")
		         ).build();
			}
		} catch (Exception e) {
			System.out.println("CMElastic static{} Exception");
			e.printStackTrace();
		}
	}

	/**
	 * Public entry point for storing an alarm; it delegates to the four-argument REST `insertData`
	 * with the shared `restClient`.
	 */
	public static void writeToCMES(String alarmId, String colName, String alarmText) throws Exception{
		insertData(restClient, alarmId, colName, alarmText);
	}

	/**
	 * `URLEncoder` does form encoding: it turns a space into `+` and leaves `.` alone. Both are
	 * rewritten so the id is one literal path segment. Example: `a b.c` becomes `a%20b%2Ec`. A
	 * literal `+` in the input is already `%2B` and is not touched by the replace.
	 */
	private static String encodePathSegment(String segment) throws UnsupportedEncodingException {
		return URLEncoder.encode(segment, "UTF-8").replace("+", "%20").replace(".", "%2E");
	}
	
	
	/**
	 * Deletes one document from the `fm` test index by id over REST and prints the pretty-printed
	 * reply.
	 */
	private static void deleteDataById(RestClient restClient, String id) throws Exception {
    	    
 	   String idexSeting = "/fm/PM_TEST/" + encodePathSegment(id) ;
 	   // Timing pattern repeated throughout: elapsed time is end minus begin in milliseconds. For
 	   // example, begin 1000 and end 1250 print a costTime of 250.
 	   long beginTime = System.currentTimeMillis();
		  System.out.println("=============== beginTime ===============" + beginTime);
 	   Response response = restClient.performRequest(DELETEMETHOD, idexSeting, Collections.singletonMap("pretty", "true"));
 	   long endTime = System.currentTimeMillis();
		  System.out.println("=============== endTime ===============" + endTime);
		  long costTime =  endTime-beginTime;
		  System.out.println("=============== costTime ===============" + costTime);
 	   System.out.println(EntityUtils.toString(response.getEntity()));
 	   
 }	
	
	/**
	 * Synchronous transport delete from `INDEX`/`TYPE`; `actionGet` blocks until the cluster
	 * answers. The response object is not inspected.
	 */
	public static void deleteById(String id){
		long beginTime = System.currentTimeMillis();
		  System.out.println("=============== beginTime ===============" + beginTime);
		DeleteResponse dResponse = client.prepareDelete(INDEX, TYPE, id).execute().actionGet();
		long endTime = System.currentTimeMillis();
		  System.out.println("=============== endTime ===============" + endTime);
		  long costTime =  endTime-beginTime;
		  System.out.println("=============== costTime ===============" + costTime);
		
	}
	/**
	 * Runs a match query on the `id` field of the `fm` test index via POST `_search`.
	 */
	private static void queryDataIncondition(RestClient restClient, String id) throws Exception {
    	    
 	   String idexSeting = "/fm/PM_TEST/_search?pretty";
 	   
 	  // `JSONUtils.quote` wraps the value in double quotes and escapes it, after a leading space
 	  // is prepended. For id `42` the body becomes `{"query": { "match": { "id": " 42" }}}`.
 	  HttpEntity entity1 = new NStringEntity(
 	          "{\"query\": { \"match\": { \"id\": "+ JSONUtils.quote(" " + id) +" }}}", ContentType.APPLICATION_JSON);
 	  
 	  long beginTime = System.currentTimeMillis();
		  System.out.println("=============== beginTime ===============" + beginTime);
 	  Response responseText = restClient.performRequest(POSTMETHOD, idexSeting, Collections.<String, String>emptyMap(), entity1);
 	  
 	  long endTime = System.currentTimeMillis();
		  System.out.println("=============== endTime ===============" + endTime);
		  long costTime =  endTime-beginTime;
		  System.out.println("=============== costTime ===============" + costTime);
 	  System.out.println(EntityUtils.toString(responseText.getEntity()));
 	   
 }
	
	/**
	 * GETs one document by encoded id from the `/pm/PM_TEST` path; only the timing is printed, not
	 * the body.
	 */
	private static void queryDataById(RestClient restClient, String id) throws Exception {
    	    
 	   String idexSeting = "/pm/PM_TEST/" + encodePathSegment(id) ;
 	   long beginTime = System.currentTimeMillis();
		  System.out.println("=============== beginTime ===============" + beginTime);
 	   restClient.performRequest(GETMETHOD, idexSeting, Collections.singletonMap("pretty", "true"));
 	   long endTime = System.currentTimeMillis();
		  System.out.println("=============== endTime ===============" + endTime);
		  long costTime =  endTime-beginTime;
		  System.out.println("=============== costTime ===============" + costTime);
 	   
 }	
	
	/**
	 * Load test: builds 1000 synthetic JSON documents first, then PUTs them one by one into
	 * `/fm/PM_TEST/<id>`.
	 */
	private static void insertData(RestClient restClient) throws Exception {    	    
    	  String textSeting = "/fm/PM_TEST/";
    	  List<String> idlist = new ArrayList<>();
    	  List<HttpEntity> typeList = new ArrayList<>();
  		for (int i = 0; i < 1000; i++) {
  			long tmpTime = System.currentTimeMillis();
  			// `SS` prints milliseconds with at least two digits: 5 ms gives `05` and 123 ms gives
  			// `123`.
  			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SS");
  			String datt = df.format(new Date(tmpTime));
  			// A random UUID with its dashes removed is 32 hex characters and serves as both
  			// document id and URL segment.
  			String id = UUID.randomUUID().toString().replace("-", "");
  			String name = "user" + id.substring(34);;
  			String value1 = id.substring(32);
  			String host = i%254 + "." + i%253 + "." + i%252 + "." + i%251;
  			String domain = "demosoft"+id.substring(32);
  			String feature = "simple"+i%50;
  			String date = datt;
  			long USAGE_CORE = tmpTime;
  			long USAGE_DB = tmpTime;
  			long STATS_ACTIVE_VISITOR = tmpTime;
  			String COL1 = "COL1ssxcd"+id.substring(32);
  			String COL2 = "COL2ssxcd"+id.substring(32);
  			String COL3 = "COL3ssxcd"+id.substring(32);
  			String COL4 = "COL4ssxcd"+id.substring(32);
  			String COL5 = "COL5ssxcd"+id.substring(32);
  			String COL6 = "COL6ssxcd"+id.substring(32);
  			HttpEntity entity1 = new NStringEntity("{\"ID\":\""+id+"\",\"NAME\":\""+name+"\",\"VALUE1\":\""
  					+value1+"\",\"HOST\": \""+host+"\",\"DOMAIN\":\""+domain+"\",\"FEATURE\":\""+feature+"\",\"DATE\":\""
  					+date+"\",\"USAGE_CORE\":\""+USAGE_CORE+"\",\"USAGE_DB\":\""+USAGE_DB
  					+"\",\"STATS_ACTIVE_VISITOR\":\""+STATS_ACTIVE_VISITOR+"\",\"COL1\":\""
  					+COL1+"\",\"COL2\":\""+COL2+"\",\"COL3\":\""+COL3+"\",\"COL4\":\""
  					+COL4+"\",\"COL5\":\""+COL5+"\",\"COL6\":\""+COL6+"\"}", ContentType.APPLICATION_JSON);
  					// `typeList` and `idlist` are filled in step, so index i of one matches index
  					// i of the other in the send loop.
  					typeList.add(entity1);
  					idlist.add(id);
  		}
  			// Timing starts only after all entities are built, so costTime measures the 1000 PUTs
  			// alone.
  			long beginTime = System.currentTimeMillis();
  			  System.out.println("=============== beginTime ===============" + beginTime);
  			  for (int i = 0; i < typeList.size(); i++) {
  				    String stextSeting = "/fm/PM_TEST/";
  				    stextSeting+=idlist.get(i);
  			    // A PUT with an explicit id creates the document or overwrites an existing one
  			    // with the same id.
  			    Response responseText = restClient.performRequest(PUTMETHOD, stextSeting, Collections.<String, String>emptyMap(), typeList.get(i));
  	 	   // Only replies for i = 0, 100, …, 900 are printed: ten of the thousand.
  	 	   if(i%100==0){
  	 		   System.out.println(EntityUtils.toString(responseText.getEntity()));
  	 	   }
  			  }
  			  long endTime = System.currentTimeMillis();
  			  System.out.println("=============== endTime ===============" + endTime);
  			  long costTime =  endTime-beginTime;
  			  System.out.println("=============== costTime ===============" + costTime);
  		}
	
	/**
	 * Builds the alarm JSON by string concatenation. The id, column name and time are quoted, but
	 * `alarmText` is inserted as is, so the caller must pass a complete JSON value such as an
	 * object or a quoted string.
	 */
	private static void insertData(RestClient restClient, String alarmId, String colName, String alarmText) throws Exception {    	    
    	  long tmpTime = System.currentTimeMillis();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SS");
		String datt = df.format(new Date(tmpTime));
		HttpEntity newEntity = new NStringEntity("{\"alarm_id\":"+JSONUtils.quote(alarmId)+",\"col_name\":"+JSONUtils.quote(colName)+",\"alarm_text\":"
					+alarmText+",\"insert_time\":"+JSONUtils.quote(datt)+"}", ContentType.APPLICATION_JSON);
		
		// The body is printed before sending; the same entity object is then passed to
		// `performRequest`.
		System.out.println("=============== HttpEntity ===============" + EntityUtils.toString(newEntity));
		
  	  long beginTime = System.currentTimeMillis();
		  System.out.println("=============== beginTime ===============" + beginTime);
		  // The prefix and the encoded id are joined without a separator, so the configured
		  // `cm_es_alarm_index_mapping` has to end with `/`. For example, `/idx/type/` plus `A1`
		  // gives `/idx/type/A1`.
		  String stextSeting = cm_es_alarm_index_mapping;
		  stextSeting+=encodePathSegment(alarmId);
		  // Synchronous PUT; `performRequest` throws for error status codes, and the exception
		  // propagates to the caller of `writeToCMES`.
		  Response responseText = restClient.performRequest(PUTMETHOD, stextSeting, Collections.<String, String>emptyMap(), newEntity);
	 	   System.out.println(EntityUtils.toString(responseText.getEntity()));
  	  long endTime = System.currentTimeMillis();
		  System.out.println("=============== endTime ===============" + endTime);
		  long costTime =  endTime-beginTime;
		  System.out.println("=============== costTime ===============" + costTime);
	}
	
	/**
	 * Transport-client variant that indexes one alarm through a single-item bulk request into the
	 * configured index and type, with `alarmId` as document id. Here `alarmText` is stored through
	 * `JSONObject` rather than spliced in raw.
	 */
	private static void insertDataTwo(String alarmId, String colName, String alarmText)  {    	    
  	 BulkRequestBuilder bulkRequest = client.prepareBulk();
	  long tmpTime = System.currentTimeMillis();
	// `SSS` always gives three millisecond digits (5 ms becomes `005`), unlike the two-digit
	// minimum of `SS` in the REST methods.
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
	String datt = df.format(new Date(tmpTime));
	JSONObject newJson = new JSONObject();
	newJson.put("alarm_id", alarmId);
	newJson.put("col_name",colName);
	newJson.put("alarm_text", alarmText);
	newJson.put("insert_time", datt);
			bulkRequest.add(client.prepareIndex(cm_es_alarm_index, cm_es_alarm_mapping, alarmId).setSource(newJson.toString()));
			
				// `actionGet` blocks until the bulk response arrives. Per-item failures are
				// reported inside that response, which is not examined.
				bulkRequest.execute().actionGet();
				   
	}	

	/**
	 * Builds both a raw-JSON entity and a `JSONObject`, prints the entity, then indexes the
	 * `JSONObject` through the transport client into `cm_col_alarm`/`cm_synthe_alarm` under
	 * `alarmId`.
	 */
	private static void insertDataThree(RestClient restClient, String alarmId, String colName, String alarmText) throws Exception {    
		  long tmpTime = System.currentTimeMillis();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SS");
			String datt = df.format(new Date(tmpTime));
			HttpEntity newEntity = new NStringEntity("{\"alarm_id\":"+JSONUtils.quote(alarmId)+",\"col_name\":"+JSONUtils.quote(colName)+",\"alarm_text\":"
					+alarmText+",\"insert_time\":"+JSONUtils.quote(datt)+"}", ContentType.APPLICATION_JSON);
			JSONObject newJson = new JSONObject();
			newJson.put("alarm_id", alarmId);
			newJson.put("col_name", colName);
			newJson.put("alarm_text", alarmText);
			newJson.put("insert_time", datt);
			
			System.out.println("=============== typeList ===============" + EntityUtils.toString(newEntity));
			
	  	  long beginTime = System.currentTimeMillis();
			  System.out.println("=============== beginTime ===============" + beginTime);
			  String stextSeting = "/cm_col_alarm/cm_synthe_alarm/";
			  stextSeting+=encodePathSegment(alarmId);
			  IndexResponse response = ESClientHelper.getInstance().getClient().prepareIndex("cm_col_alarm", "cm_synthe_alarm")
        	    		 .setId(alarmId)
        	    		  .setSource(newJson.toString()).execute().actionGet();
			  // `getResult()` reports whether the write created a new document or updated an
			  // existing one.
			  System.out.println(response.getResult().toString());
	  	  long endTime = System.currentTimeMillis();
			  System.out.println("=============== endTime ===============" + endTime);
			  long costTime =  endTime-beginTime;
			  System.out.println("=============== costTime ===============" + costTime);
		}
	
	
	/**
	 * Defines field types for the `PM_TEST` type in the `fm` index: long for the three usage
	 * counters, string for the rest. The index has to exist first, so `createIndex` runs before
	 * this.
	 */
	private static void createMapping(RestClient restClient) throws Exception {
    	   
 	   String mapSeting = "/fm/_mapping/PM_TEST";
 	   HttpEntity entity = new NStringEntity(
 	          "{\"PM_TEST\":{\"properties\":{\"ID\":{\"type\": \"string\"},\"NAME\":{\"type\": \"string\"},\"VALUE1\" :{\"type\": \"string\"},\"HOST\":{\"type\": \"string\"},\"DOMAIN\":{\"type\": \"string\"},\"FEATURE\":{\"type\": \"string\"},\"DATE\":{\"type\": \"string\"},\"USAGE_CORE\":{\"type\": \"long\"},\"USAGE_DB\":{\"type\": \"long\"},\"STATS_ACTIVE_VISITOR\":{\"type\": \"long\"},\"COL1\":{\"type\": \"string\"},\"COL2\":{\"type\": \"string\"},\"COL3\":{\"type\": \"string\"},\"COL4\":{\"type\": \"string\"},\"COL5\":{\"type\": \"string\"},\"COL6\":{\"type\": \"string\"}}}}", ContentType.APPLICATION_JSON);
 	   Response responseMap = restClient.performRequest(POSTMETHOD, mapSeting, Collections.<String, String>emptyMap(), entity);
 	   System.out.println(EntityUtils.toString(responseMap.getEntity())); 
 }
	/**
	 * Creates the empty `fm` index with default settings; a PUT on an existing index gets an error
	 * status, which `performRequest` raises.
	 */
	private static void createIndex(RestClient restClient) throws Exception {
    	   
 	   String idexSeting = "/fm";
 	  Response response = restClient.performRequest(PUTMETHOD, idexSeting, Collections.singletonMap("pretty", "true"));
 	  System.out.println(EntityUtils.toString(response.getEntity()));
 }
  
	
	/**
	 * Term query on `_id` against `INDEX`/`TYPE`. It returns the raw hits, so callers read
	 * `getTotalHits()` or iterate to find the document.
	 */
	public static SearchHits matchQuery(String id) throws Exception{
		 QueryBuilder  qb = QueryBuilders.termQuery("_id", id);
			long beginTime = System.currentTimeMillis();
			  System.out.println("=============== beginTime ===============" + beginTime);
			SearchResponse response = client.prepareSearch(INDEX)
					         .setTypes(TYPE)
					         .setQuery(qb)
					         .get();
			  long endTime = System.currentTimeMillis();
			  System.out.println("=============== endTime ===============" + endTime);
			  long costTime =  endTime-beginTime;
			  System.out.println("=============== costTime ===============" + costTime);
			  System.out.println("=============== costTime ===============" + costTime);
			  return response.getHits();
	}
	
	/**
	 * Match-all search over `fm`/`PM_TEST`. DFS_QUERY_THEN_FETCH collects term statistics from
	 * every shard before scoring. `getTotalHits` counts all matches, but the loop sees only the
	 * first page, which defaults to ten hits.
	 */
	private static void queryDataAll() throws Exception {
		 QueryBuilder queryBuilder = QueryBuilders.matchAllQuery();
	        SearchResponse response = client.prepareSearch("fm")
	        		.setTypes("PM_TEST")
	                .setSearchType(SearchType.DFS_QUERY_THEN_FETCH)
	                .setQuery(queryBuilder)
	                .execute()
	                .actionGet();

	        System.out.println("hits..." + response.getHits().getTotalHits());
	        System.out.println("response " +response.toString());
	        
	        SearchHits searchHits = response.getHits();
	        for (SearchHit searchHit:searchHits) {
	            System.out.println("Score...." + searchHit.getScore());
	            System.out.println("hitAsString..." + searchHit.getSourceAsString());
	        }
	}

	/**
	 * Half-open range on `usageDb`: `gte` includes the lower bound and `lt` excludes the upper.
	 * With `100` and `200`, a value of 100 matches and 200 does not.
	 */
	public static void rangeQuery(String id, String id2) throws Exception{
			QueryBuilder  qb = QueryBuilders.rangeQuery("usageDb")
					.gte(id)
					.lt(id2);
			long beginTime = System.currentTimeMillis();
			  System.out.println("=============== beginTime ===============" + beginTime);
			SearchResponse response = client.prepareSearch(INDEX)
					         .setTypes(TYPE)
					         .setQuery(qb)
					         .get();
			  long endTime = System.currentTimeMillis();
			  System.out.println("=============== endTime ===============" + endTime);
			  long costTime =  endTime-beginTime;
			  System.out.println("=============== costTime ===============" + costTime);
			  
	}
	public static void queryDelete(String id){
		long beginTime = System.currentTimeMillis();
		  System.out.println("=============== beginTime ===============" + beginTime);
		  // Delete-by-query limited to documents of `TYPE` whose `id` field equals the argument
		  // exactly, since a term query is not analyzed.
		  DeleteByQueryAction.INSTANCE.newRequestBuilder(client)
          .filter(QueryBuilders.boolQuery()
        		  .must(QueryBuilders.termQuery("id",id))
        		  .must(QueryBuilders.typeQuery(TYPE)))
          .source(INDEX)
          .get();//执行删除操作
		  long endTime = System.currentTimeMillis();
		  
		  System.out.println("=============== endTime ===============" + endTime);
		  long costTime =  endTime-beginTime;
		  System.out.println("=============== costTime ===============" + costTime);
		  System.out.println("=============== costTime ===============" + costTime);
	}
	/**
	 * Unlike `rangeQuery`, both bounds are exclusive (`gt`/`lt`): with `100` and `200`, documents
	 * at exactly 100 or 200 are kept.
	 */
	public static void rangeDelete(String id1,String id2){
		long beginTime = System.currentTimeMillis();
		  System.out.println("=============== beginTime ===============" + beginTime);
		  DeleteByQueryAction.INSTANCE.newRequestBuilder(client)
           .filter(QueryBuilders.boolQuery()
        		   .must(QueryBuilders.rangeQuery("usageDb")  
        				    .gt(id1)
        				    .lt(id2))
            		  .must(QueryBuilders.typeQuery(TYPE)))
           .source(INDEX)
           .get();//执行删除操作
		long endTime = System.currentTimeMillis();
		  System.out.println("=============== endTime ===============" + endTime);
		  long costTime =  endTime-beginTime;
		  System.out.println("=============== costTime ===============" + costTime);
		  System.out.println("=============== costTime ===============" + costTime);
	}
	/**
	 * Deletes every document of `TYPE` inside `INDEX` by query. The index and its mapping remain.
	 */
	public static void deleteAllData()  {
		long beginTime = System.currentTimeMillis();
		  System.out.println("=============== beginTime ===============" + beginTime);
		  QueryBuilder   builder = QueryBuilders.typeQuery(TYPE);
		  DeleteByQueryAction.INSTANCE.newRequestBuilder(client)
		  .source(INDEX).filter(builder)
		  .execute().actionGet();
		  long endTime = System.currentTimeMillis();
		  System.out.println("=============== endTime ===============" + endTime);
		  long costTime =  endTime-beginTime;
		  System.out.println("=============== costTime ===============" + costTime);
		  System.out.println("=============== costTime ===============" + costTime);
		
	}
	
	/**
	 * Drops the whole `INDEX`, including every type and mapping in it, and prints whether the
	 * cluster acknowledged the deletion.
	 */
	public static void deleteAllIndex() {
		long beginTime = System.currentTimeMillis();
		  System.out.println("=============== beginTime ===============" + beginTime);
		DeleteIndexResponse dResponse = client.admin().indices().prepareDelete(INDEX)
                .execute().actionGet();
		long endTime = System.currentTimeMillis();
		  System.out.println("=============== endTime ===============" + endTime);
		  long costTime =  endTime-beginTime;
		  System.out.println("=============== costTime ===============" + costTime);
		  System.out.println("=============== costTime ===============" + costTime);
        System.out.println("是否删除成功:"+dResponse.isAcknowledged());
	}
	/**
	 * DELETE on the `PM_TEST` mapping path of the `fm` index over REST; it prints the response's
	 * status line, not its body.
	 */
	public static void deleteMapping(RestClient restClient) throws Exception{
		long beginTime = System.currentTimeMillis();
		  System.out.println("=============== beginTime ===============" + beginTime);
		 String idexSeting = "/fm/_mapping/PM_TEST/";
		 Response responseText = restClient.performRequest(DELETEMETHOD, idexSeting, Collections.singletonMap("pretty", "true"));
		long endTime = System.currentTimeMillis();
		  System.out.println("=============== endTime ===============" + endTime);
		  long costTime =  endTime-beginTime;
		  System.out.println("=============== costTime ===============" + costTime);
		  System.out.println("=============== costTime ===============" + costTime);
          System.out.println("是否删除成功:"+responseText.toString());
	}
	/**
	 * Transport-client load test: builds 100000 `CMAlarm` beans with synthetic values and adds
	 * each to one bulk builder as JSON. `substring(30)` leaves the last two hex characters, so
	 * `name` is `user` plus two characters.
	 */
	private static void bulkInsertData()  {    	    
	 	 BulkRequestBuilder bulkRequest = client.prepareBulk();
	 		for (int i = 0; i < 100000; i++) {
	 			long tmpTime = System.currentTimeMillis();
	 			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
	 			String datt = df.format(new Date(tmpTime));
	 			String id = UUID.randomUUID().toString().replace("-", "");
	 			String name = "user" + id.substring(30);;
	 			String value1 = id.substring(32);
	 			String host = i%254 + "." + i%253 + "." + i%252 + "." + i%251;
	 			String domain = "demosoft"+id.substring(32);
	 			String feature = "simple"+i%50;
	 			String date = datt;
	 			long USAGE_CORE = tmpTime;
	 			long USAGE_DB = tmpTime;
	 			long STATS_ACTIVE_VISITOR = tmpTime;
	 			String COL1 = "COL1ssxcd"+id.substring(32);
	 			String COL2 = "COL2ssxcd"+id.substring(32);
	 			String COL3 = "COL3ssxcd"+id.substring(32);
	 			String COL4 = "COL4ssxcd"+id.substring(32);
	 			String COL5 = "COL5ssxcd"+id.substring(32);
	 			String COL6 = "COL6ssxcd"+id.substring(32);
	 			CMAlarm cmAlarm = new CMAlarm();
	 			cmAlarm.setId(id);
	 			cmAlarm.setName(name);
	 			cmAlarm.setValuse1(value1);
	 			cmAlarm.setHost(host);
	 			cmAlarm.setDomain(domain);
	 			cmAlarm.setFeature(feature);
	 			cmAlarm.setDate(date);
	 			cmAlarm.setUsageCore(USAGE_CORE);
	 			cmAlarm.setUsageDb(USAGE_DB);
	 			cmAlarm.setStatsActiveVisitor(STATS_ACTIVE_VISITOR);
	 			cmAlarm.setCol1(COL1);
	 			cmAlarm.setCol2(COL2);
	 			cmAlarm.setClo3(COL3);
	 			cmAlarm.setClo4(COL4);
	 			cmAlarm.setClo5(COL5);
	 			cmAlarm.setClo6(COL6);
	 			
	 // `JSONObject.fromObject` serializes the bean through its getters, so the field names in the
	 // stored JSON come from the `CMAlarm` property names.
	 bulkRequest.add(client.prepareIndex("fm", "PM_TEST", id).setSource(JSONObject.fromObject(cmAlarm).toString())); 
	 		  // Executes the builder when i is 0, 10000, …, 90000, which is ten calls inside the
	 		  // loop.
	 		  if(i%10000==0){
	 			  bulkRequest.execute().actionGet();
	 			  System.out.println("id============"+id +"--"+tmpTime);
	 		  }
	 		}
	 		// One more execute after the loop sends what the builder holds when the loop ends.
	 		bulkRequest.execute().actionGet();
	 	}
}
