/*
 * Publishes text messages to one Kafka topic through a single shared producer. A static
 * initializer reads the connection, group and topic settings from the "config" resource bundle,
 * copies them into a Properties object and initializes the producer held by the nested Product
 * class, all during class loading and so before any call to send. send wraps each string's UTF-8
 * bytes with a fixed message header and hands them to that producer, logging rather than throwing
 * on failure. main publishes two sample JSON payloads through the same path.
 */
package com.ericsson.nfvo.icm.collect.util;

import com.ericsson.nfvo.icm.kafka.message.MessageHeader;
import com.ericsson.nfvo.icm.kafka.producer.KafkaProducerImpl;

import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class KafkaProductUtil {
	private static final Logger logger = Logger.getLogger(KafkaProductUtil.class);
	/**
	 * Settings read once by the static initializer; any whose line is not reached because loading
	 * failed earlier stays null, and timeout stays 10000.
	 */
	private static String zkAddress;
	private static String topic ;
	private static String group ;
	private static int timeout=10000 ;

	static {
		try {
	    	// Resolves a bundle named config, typically config.properties on the classpath; if it
	    	// or any of the three required keys is missing, a MissingResourceException goes to the
	    	// outer catch, which logs it and skips producer initialization while the class still
	    	// finishes loading.
	    	ResourceBundle bundle = ResourceBundle.getBundle("config");
			zkAddress=bundle.getString("product.zookeeper.connect");
			group=bundle.getString("product.kafka.group.id");
			topic=bundle.getString("product.kafka.topic.name");
			try {
				// Only a non-numeric value is caught here, leaving timeout at 10000; a missing key
				// throws past this catch to the outer one, so init is skipped.
				timeout=Integer.parseInt(bundle.getString("product.zookeeper.connect.timeout"));
			}catch(NumberFormatException e) {
				logger.warn("KafkaConsumerUtil NumberFormatException",e);
			}
	    	// Repackages the loaded settings under the key names handed to the producer's init.
	    	Properties props = new Properties();
	    	props.put("zookeeper.connect", zkAddress);
	    	props.put("group.id", group);
			props.put("topic.name", topic);
			
			// This first reference to Product.producer triggers initialization of the nested
			// class, which constructs the producer; init has to run before send, and that order
			// holds because this block finishes while the outer class loads, ahead of any send
			// call.
			Product.producer.init(props);
		} catch (Exception e) {
			logger.error("KafkaProductUtil static{}",e);
			e.printStackTrace();
		}
	}
	
	// Lazily created holder for the shared producer
	private static class Product{
		/**
		 * One instance, shared by the initializer and every send call, created when Product is
		 * first referenced, which is the init call in the static block.
		 */
		private static KafkaProducerImpl producer = new KafkaProducerImpl();
	}
	
	/**
	 * Any exception, including a NullPointerException when dataStr is null, is logged and printed
	 * but not rethrown, so callers cannot tell a failed send from a successful one.
	 */
	public static void send(String dataStr) {
		try {
			// Each message gets a new header built from the same two fixed values.
			MessageHeader messageHeader = new MessageHeader(1L,999);
			// UTF-8, the charset the consumers decode with, whatever the JVM default.
			Product.producer.send(messageHeader,dataStr.getBytes(StandardCharsets.UTF_8));
			// Both success messages run only when producer.send returned without throwing.
			System.out.println(" +++++ devx KafkaProductUtil.send sucess");
			logger.info("KafkaProductUtil.send sucess");
		}catch (Exception e) {
			logger.error("KafkaProductUtil.send error",e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Manual driver: calling send loads the class, so the producer is set up from config before
	 * the two sample payloads are published.
	 */
	public static void main(String[] args) {
		String dataStr = "{\n" + 
				"    \"datasourceId\": \"5\",\n" + 
				"    \"datasourceName\": \"DATASOURCE1\",\n" + 
				"    \"isEdit\": 1,\n" + 
				"    \"keyCnName\": \"接口协议类型\",\n" + 
				"    \"keyDescription\": \"haha\",\n" + 
				"    \"keyEnName\": \"protocol_type\",\n" + 
				"    \"keyValue\": \"snmp\"\n" + 
				"  }";
		send(dataStr);
		// A task message whose collectStrategyInfoList field holds a paged list serialized as an
		// escaped JSON string, not a nested object, so consumers must parse that field a second
		// time.
		String dataStr1 = "{\"collectStrategyInfoList\":\"{\\\"endRow\\\":16,\\\"firstPage\\\":1,\\\"hasNextPage\\\":false,\\\"hasPreviousPage\\\":false,\\\"isFirstPage\\\":true,\\\"isLastPage\\\":true,\\\"lastPage\\\":1,\\\"list\\\":[{\\\"datasourceId\\\":\\\"580\\\",\\\"datasourceName\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\",\\\"fieldDefineInfoList\\\":[],\\\"isEdit\\\":0,\\\"keyCnName\\\":\\\"采集源名称\\\",\\\"keyDescription\\\":\\\"采集源名称\\\",\\\"keyEnName\\\":\\\"datasource_name\\\",\\\"keyValue\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\"},{\\\"datasourceId\\\":\\\"581\\\",\\\"datasourceName\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\",\\\"fieldDefineInfoList\\\":[],\\\"isEdit\\\":1,\\\"keyCnName\\\":\\\"适配器版本\\\",\\\"keyDescription\\\":\\\"适配器版本\\\",\\\"keyEnName\\\":\\\"adapter_version\\\",\\\"keyValue\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\"},{\\\"datasourceId\\\":\\\"582\\\",\\\"datasourceName\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\",\\\"fieldDefineInfoList\\\":[],\\\"isEdit\\\":1,\\\"keyCnName\\\":\\\"厂家id\\\",\\\"keyDescription\\\":\\\"厂家id\\\",\\\"keyEnName\\\":\\\"vendor_id\\\",\\\"keyValue\\\":\\\"2\\\"},{\\\"datasourceId\\\":\\\"583\\\",\\\"datasourceName\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\",\\\"fieldDefineInfoList\\\":[],\\\"isEdit\\\":1,\\\"keyCnName\\\":\\\"适配器包名称\\\",\\\"keyDescription\\\":\\\"适配器包名称\\\",\\\"keyEnName\\\":\\\"adapter_name\\\",\\\"keyValue\\\":\\\"CMCC_ERICSSON_OMC_FM_SOCKET_20180928.zip\\\"},{\\\"datasourceId\\\":\\\"584\\\",\\\"datasourceName\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\",\\\"fieldDefineInfoList\\\":[],\\\"isEdit\\\":1,\\\"keyCnName\\\":\\\"接口协议类型\\\",\\\"keyDescription\\\":\\\"Ftp、Socket等\\\",\\\"keyEnName\\\":\\\"protocol_type\\\",\\\"keyValue\\\":\\\"SOCKET\\\"},{\\\"datasourceId\\\":\\\"585\\\",\\\"datasourceName\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\",\\\"fieldDefineInfoList\\\":[],\\\"isEdit\\\":0,\\\"keyCnName\\\":\\\"采集机id\\\",\\\"keyDescription\\\":\\\"采集机id\\\",\\\"keyEnName\\\":\\\"collector_id\\\",\\\"keyValue\\\":\\\"1\\\"},{\\\"datasourceId\\\":\\\"586\\\",\\\"datasourceName\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\",\\\"fieldDefineInfoList\\\":[],\\\"isEdit\\\":1,\\\"keyCnName\\\":\\\"运营商名称\\\",\\\"keyDescription\\\":\\\"CMCC、CT、UNIC\\\",\\\"keyEnName\\\":\\\"telecom_name\\\",\\\"keyValue\\\":\\\"CMCC\\\"},{\\\"datasourceId\\\":\\\"587\\\",\\\"datasourceName\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\",\\\"fieldDefineInfoList\\\":[],\\\"isEdit\\\":1,\\\"keyCnName\\\":\\\"采集数据类别\\\",\\\"keyDescription\\\":\\\"CM、PM、FM\\\",\\\"keyEnName\\\":\\\"data_type\\\",\\\"keyValue\\\":\\\"FM\\\"},{\\\"datasourceId\\\":\\\"588\\\",\\\"datasourceName\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\",\\\"fieldDefineInfoList\\\":[],\\\"isEdit\\\":0,\\\"keyCnName\\\":\\\"socket类型\\\",\\\"keyDescription\\\":\\\"Client、Server端定义\\\",\\\"keyEnName\\\":\\\"socket_type\\\",\\\"keyValue\\\":\\\"socket\\\"},{\\\"datasourceId\\\":\\\"589\\\",\\\"datasourceName\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\",\\\"fieldDefineInfoList\\\":[],\\\"isEdit\\\":0,\\\"keyCnName\\\":\\\"IP\\\",\\\"keyDescription\\\":\\\"IP\\\",\\\"keyEnName\\\":\\\"socket_ip\\\",\\\"keyValue\\\":\\\"172.21.2.65\\\"},{\\\"datasourceId\\\":\\\"590\\\",\\\"datasourceName\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\",\\\"fieldDefineInfoList\\\":[],\\\"isEdit\\\":0,\\\"keyCnName\\\":\\\"端口\\\",\\\"keyDescription\\\":\\\"端口\\\",\\\"keyEnName\\\":\\\"socket_port\\\",\\\"keyValue\\\":\\\"65432\\\"},{\\\"datasourceId\\\":\\\"591\\\",\\\"datasourceName\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\",\\\"fieldDefineInfoList\\\":[],\\\"isEdit\\\":0,\\\"keyCnName\\\":\\\"消息头尾截取标识\\\",\\\"keyDescription\\\":\\\"消息头尾截取标识\\\",\\\"keyEnName\\\":\\\"intercepted_string\\\",\\\"keyValue\\\":\\\"{}\\\"},{\\\"datasourceId\\\":\\\"592\\\",\\\"datasourceName\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\",\\\"fieldDefineInfoList\\\":[],\\\"isEdit\\\":0,\\\"keyCnName\\\":\\\"指标组对象\\\",\\\"keyDescription\\\":\\\"指标组对象\\\",\\\"keyEnName\\\":\\\"index_group\\\",\\\"keyValue\\\":\\\"test\\\"},{\\\"datasourceId\\\":\\\"593\\\",\\\"datasourceName\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\",\\\"fieldDefineInfoList\\\":[],\\\"isEdit\\\":0,\\\"keyCnName\\\":\\\"采集指标\\\",\\\"keyDescription\\\":\\\"采集指标\\\",\\\"keyEnName\\\":\\\"collect_column\\\",\\\"keyValue\\\":\\\"test\\\"},{\\\"datasourceId\\\":\\\"594\\\",\\\"datasourceName\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\",\\\"fieldDefineInfoList\\\":[],\\\"isEdit\\\":0,\\\"keyCnName\\\":\\\"socket用户名\\\",\\\"keyDescription\\\":\\\"用户名\\\",\\\"keyEnName\\\":\\\"socket_user\\\",\\\"keyValue\\\":\\\"test\\\"},{\\\"datasourceId\\\":\\\"595\\\",\\\"datasourceName\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\",\\\"fieldDefineInfoList\\\":[],\\\"isEdit\\\":0,\\\"keyCnName\\\":\\\"socket密码\\\",\\\"keyDescription\\\":\\\"密码\\\",\\\"keyEnName\\\":\\\"socket_pwd\\\",\\\"keyValue\\\":\\\"test\\\"},{\\\"datasourceId\\\":\\\"596\\\",\\\"datasourceName\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\",\\\"fieldDefineInfoList\\\":[],\\\"isEdit\\\":1,\\\"keyCnName\\\":\\\"采集源唯一标识\\\",\\\"keyDescription\\\":\\\"采集源唯一标识\\\",\\\"keyEnName\\\":\\\"datasource_ouid\\\",\\\"keyValue\\\":\\\"205916914634067968\\\"}],\\\"navigateFirstPage\\\":1,\\\"navigateLastPage\\\":1,\\\"navigatePages\\\":8,\\\"navigatepageNums\\\":[1],\\\"nextPage\\\":0,\\\"pageNum\\\":1,\\\"pageSize\\\":17,\\\"pages\\\":1,\\\"prePage\\\":0,\\\"size\\\":17,\\\"startRow\\\":0,\\\"total\\\":17}\",\"dataStartTime\":1539331931161,\"datasourceName\":\"ERICSSON_OMC_FM_SOCKET\",\"startTime\":1539331931161,\"stepId\":1,\"strategyId\":\"55\",\"taskFlag\":0,\"taskId\":106,\"timeStamp\":1539331931171,\"topic\":\"CM_TOPIC_DEV_TASKINFO_MANAGER_AGENT\"}";
		send(dataStr1);
	}
	
}
