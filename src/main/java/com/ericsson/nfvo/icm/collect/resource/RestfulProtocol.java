/*
 * Runs one collection batch against a VIM's REST API and forwards the results to Kafka. A run
 * records a batch keyed by VIM id and timestamp, then loads the VIM's token and endpoint and a
 * name-to-path map of resource URIs. It sends an authenticated GET for each path and wraps every
 * 200 response with the batch number and an object type for a producer. It finishes by sending an
 * end marker and the count sent. The PIM and VIM runs share these steps but differ in URI query,
 * qType, object type and producer. Run state sits in instance fields, so concurrent runs on one
 * instance overwrite each other.
 */
package com.ericsson.nfvo.icm.collect.resource;

import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.collect.util.RestfulClientUtil;
import com.ericsson.nfvo.icm.collect.vo.CollectionInfo;
import com.ericsson.nfvo.icm.collect.vo.TaskVo;
import com.ericsson.nfvo.icm.util.DBUtility;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

/**
 * resource collection protocol for Restful API
 *
 */
public class RestfulProtocol {
    private final static Logger LOG = Logger.getLogger(RestfulProtocol.class);

    /**
     * Filled by the row mapper during a run; if the query returns several rows, the last row's
     * values are kept.
     */
    private String vimToken;
    private String vimEndPoint;
    /**
     * Holds the latest step text; the end-message methods write whatever is here as the final step
     * record.
     */
    private String stepDesc = "";
    private String errDesc = "";
    /**
     * Counts the data messages the producer accepted in the current run; the end marker itself is
     * not counted.
     */
    private int sendCnt = 0;
    private CollectionInfo collectionInfo;

    /**
     * execute PIM-RESTFUL protocol
     * @param taskVo
     * @return 0 on success, -1 if the vim token or api is missing
     */
    public int executeProtocol(TaskVo taskVo) {
        collectionInfo = taskVo.getCollectionInfo();
        // A run keeps no vim info or message count from an earlier run on this instance.
        vimToken = null;
        vimEndPoint = null;
        sendCnt = 0;
        // The batch number is the VIM id, an underscore and a 14-digit local timestamp: id v1
        // gives v1_ followed by 14 digits. Two runs for the same VIM in the same second therefore
        // get the same number.
        String dateTimeString = DateFormatUtils.format(System.currentTimeMillis(), "yyyyMMddHHmmss");
        String batchNum = collectionInfo.getVim_id() + "_" + dateTimeString;
        // The batch row is added first because every later runBatchStep and finishBatch call
        // identifies it by batchNum.
        DBUtility.update("addBatch", new String[] { batchNum });
        // get vim API and vim token
        stepDesc = "start to get vim api and token";
        // Steps still in progress pass -1 in the count slot; only the end step writes the real
        // sendCnt.
        DBUtility.update("runBatchStep", new String[] { stepDesc, "-1", batchNum });

        // The mapper sets the outer fields as a side effect and returns null; with no matching row
        // they stay null and the check below fails the batch.
        DBUtility.query("queryVimInfoByVimId", new Object[] { collectionInfo.getVim_id() },new RowMapper<Object>() {
            @Override
            public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                if(null!=rs){
                    vimToken = rs.getString("vim_token");
                    vimEndPoint = rs.getString("vim_api");
                }
                return null;
            }
        });

        // isBlank treats null, empty and whitespace-only values alike. On failure the batch is
        // closed with status F, and the run returns before any HTTP call or end message.
        if (StringUtils.isBlank(vimToken) || StringUtils.isBlank(vimEndPoint)) {
            errDesc = "token expirty or not exist or vim_api is not exist, please check";
            LOG.error(errDesc);

            DBUtility.update("finishBatch", new String[] { "F",
                    errDesc, batchNum });
            return -1;
        }

        // get restApi uri list
        stepDesc = "start to get pim restful url";
        DBUtility.update("runBatchStep", new String[] { stepDesc, "-1", batchNum });

        // Keyed by key_en_name, so a repeated name keeps only the last path read; HashMap also
        // gives no fixed request order.
        final Map<String, String> uriMap = new HashMap<String, String>();

        DBUtility.query("queryAccessUrifoByKeyENNames",new RowMapper<Object>() {
            @Override
            public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                if(null!=rs){
                    uriMap.put(rs.getString("key_en_name"), rs.getString("key_value"));
                }
                return null;
            }
        });

        // request restfulApi
        for (Map.Entry<String, String> entry : uriMap.entrySet()) {
            // Each resource is tried on its own, so an exception in one request is logged and the
            // loop moves on to the next.
            try {
                stepDesc = "Send pim [" + entry.getKey() + "]  request...";
                DBUtility.update("runBatchStep", new String[] { stepDesc, "-1", batchNum });
                handleSingleRestApi(entry.getKey(), entry.getValue(), batchNum);

            } catch (Exception e) {
                errDesc = "RestfulProtocol--handleSingleRestApi error" + e.getMessage();
                LOG.error(errDesc, e);
            }
        }

        // Set before sendEndMsg, which records it with the final count; the end marker goes out
        // even when the map was empty or every request failed.
        stepDesc = "Send to pim-end command to detail collect.";
        sendEndMsg(batchNum);
        return 0;
    }


    /**
    * execute VIM-RESTFUL protocol
    * @param taskVo
    * @return 0 on success, -1 if the vim token or api is missing
    */
    public int executeVimProtocol(TaskVo taskVo) {
    	   // Same sequence as executeProtocol, but it reads URIs through
    	   // queryVimUrifoByKeyENNames, builds qType=vim URIs, uses a fixed object type and sends
    	   // through VimCmKafkaProducer.
    	   collectionInfo = taskVo.getCollectionInfo();
    	   vimToken = null;
    	   vimEndPoint = null;
    	   sendCnt = 0;
           String dateTimeString = DateFormatUtils.format(System.currentTimeMillis(), "yyyyMMddHHmmss");
           String batchNum = collectionInfo.getVim_id() + "_" + dateTimeString;
           DBUtility.update("addBatch", new String[] { batchNum });
           // get vim API and vim token
           stepDesc = "start to get vim api and token";
           DBUtility.update("runBatchStep", new String[] { stepDesc, "-1", batchNum });

           DBUtility.query("queryVimInfoByVimId", new Object[] { collectionInfo.getVim_id() },new RowMapper<Object>() {
               @Override
               public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                   if(null!=rs){
                       vimToken = rs.getString("vim_token");
                       vimEndPoint = rs.getString("vim_api");
                   }
                   return null;
               }
           });

           if (StringUtils.isBlank(vimToken) || StringUtils.isBlank(vimEndPoint)) {
               errDesc = "token expirty or not exist or vim_api is not exist, please check";
               LOG.error(errDesc);

               DBUtility.update("finishBatch", new String[] { "F",
                       errDesc, batchNum });
               return -1;
           }

           // get restApi uri list
           stepDesc = "start to get vim restful url";
           DBUtility.update("runBatchStep", new String[] { stepDesc, "-1", batchNum });

           final Map<String, String> uriMap = new HashMap<String, String>();

           DBUtility.query("queryVimUrifoByKeyENNames",new RowMapper<Object>() {
               @Override
               public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                   if(null!=rs){
                       uriMap.put(rs.getString("key_en_name"), rs.getString("key_value"));
                   }
                   return null;
               }
           });

           // request restfulApi
           for (Map.Entry<String, String> entry : uriMap.entrySet()) {
               try {
                   stepDesc = "Send vim [" + entry.getKey() + "]  request.";
                   DBUtility.update("runBatchStep", new String[] { stepDesc, "-1", batchNum });
                   handleVimSingleRestApi(entry.getKey(), entry.getValue(), batchNum);

               } catch (Exception e) {
                   // Unlike the PIM loop, a failure here is only logged and errDesc keeps its
                   // previous value.
                   LOG.error("RestfulProtocol--handleSingleRestApi error", e);
               }
           }

           stepDesc = "Send to vim-end command to detail collect.";
           sendEndVimMsg(batchNum);
           return 0;
    }

    /**
     * send completed signal to downstream
     * @param batchNum
     */
    private void sendEndMsg(String batchNum) {
        // The end marker carries only batchNum and the string isEnd=true, and its send result is
        // ignored.
        JSONObject endMsg = new JSONObject();
        endMsg.put("batchNum", batchNum);
        endMsg.put("isEnd", "true");
        PimCmKafkaProducer.getInstance().sendMsg(endMsg);

        // Records how many data messages this run has handed to the producer.
        DBUtility.update("runBatchStep", new String[] { stepDesc, sendCnt + "", batchNum });
    }
    /**
     * send completed signal for the vim collection to downstream
     * @param batchNum
     */
    public void sendEndVimMsg(String batchNum) {
        // Public, but it relies on the stepDesc and sendCnt left by executeVimProtocol, so calling
        // it on its own records stale or zero values.
        JSONObject endMsg = new JSONObject();
        endMsg.put("batchNum", batchNum);
        endMsg.put("isEnd", "true");
        VimCmKafkaProducer.getInstance().sendMsg(endMsg);

        DBUtility.update("runBatchStep", new String[] { stepDesc, sendCnt + "", batchNum });
    }

    /**
     * handle the single restApi request
     * 
     * @param resName
     * @param restApiUri
     * @param batchNum
     *
     */
    private void handleSingleRestApi(String resName, String restApiUri, String batchNum) {
        // The token goes in the X-Auth-Token header. Only a non-null response whose statusCode
        // field equals the string 200 is forwarded; anything else is logged without throwing or
        // counting.
        String objectType = getObjectType(resName);
        String uri = generateRestUri(restApiUri);
        Map<String, String> header = new HashMap<String, String>();
        header.put("X-Auth-Token", vimToken);
        LOG.info("RestfulProtocol Begin to call,uri: " + uri);
        JSONObject resp = RestfulClientUtil.sendHttp(uri, "GET", header, null);
        if (null != resp && "200".equals(resp.getString("statusCode"))) {
            // handle resp nodes
            handleResResp(objectType, resp, batchNum);
            
        } else {
            LOG.error("RestfulProtocol--call restful api error, uri: " + uri + ", resp:"
                    + JSONObject.toJSONString(resp) +" , reason: " + (null == resp ? null : resp.getString("reason")));
        }
    }
    
    private void handleVimSingleRestApi(String resName, String restApiUri, String batchNum) {
          // Every VIM resource is labelled ListResDetails regardless of resName.
          String objectType = "ListResDetails";
          String uri = generateVimRestUri(restApiUri);
          Map<String, String> header = new HashMap<String, String>();
          header.put("X-Auth-Token", vimToken);
          LOG.info("RestfulProtocol Begin to call,uri: " + uri);
          JSONObject resp = RestfulClientUtil.sendHttp(uri, "GET", header, null);
          if (null != resp && "200".equals(resp.getString("statusCode"))) {
              // handle resp nodes
              handleVimResResp(objectType, resp, batchNum);
              
          } else {
              LOG.error("RestfulProtocol--call restful api error, uri: " + uri + ", resp:"
                      + JSONObject.toJSONString(resp) +" , reason: " + (null == resp ? null : resp.getString("reason")));
          }
     }

    private String generateRestUri(String restApiUri) {
        // Endpoint and path are joined with no separator, and the nfvo id is appended unencoded.
        // For example, endpoint E, path /p and id 7 give E/p?NfvoId=7&qType=pim, so the path must
        // not already contain a query string.
        StringBuilder sb = new StringBuilder(vimEndPoint);
        sb.append(restApiUri);
        sb.append("?").append("NfvoId=").append(collectionInfo.getNfvo_id());
        sb.append("&qType=").append("pim");
        return sb.toString();
    }
    
    private String generateVimRestUri(String restApiUri) {
        StringBuilder sb = new StringBuilder(vimEndPoint);
        sb.append(restApiUri);
        sb.append("?").append("NfvoId=").append(collectionInfo.getNfvo_id());
        sb.append("&qType=").append("vim");
        return sb.toString();
    }


    /**
     * get the constantly resource name
     * @param originName
     * @return
     */
    private String getObjectType(String originName) {
        // 用于匹配 List和List之间中间内容的正则表达式规则
        String regex = "List(.*?)List";
        // The lazy group takes the text between the first List and the next one. ListServerList
        // gives Server, ListList gives an empty string, and ListServer, with no second List, comes
        // back unchanged; the loop returns on the first match.
        Pattern pattern = Pattern.compile(regex);
        Matcher m = pattern.matcher(originName);
        while (m.find()) {
            return m.group(1);
        }
        return originName;
    }

    /**
     * wrap the pim response and send it to Kafka
     * @param objectType
     * @param resp
     * @param batchNum
     * @return
     */
    private boolean handleResResp(String objectType, JSONObject resp, String batchNum) {
        // remove statusCode and reason
        resp.remove("statusCode");
        resp.remove("reason");
        // send data to Kafka
        JSONObject kfkMsg = new JSONObject();
        // The envelope holds batchNum, object_type and the stripped response as msgContent;
        // handleVimResResp builds the same shape.
        kfkMsg.put("batchNum", batchNum);
        kfkMsg.put("object_type", objectType);
        kfkMsg.put("msgContent", resp);

        // Counts only the messages that were sent.
        if (PimCmKafkaProducer.getInstance().sendMsg(kfkMsg)) {
            sendCnt++;
        }
        // Returns true whatever the send result, so a failed send shows only as a lower sendCnt.
        return true;
    }
    
    /**
     * wrap the vim response and send it to Kafka
     * @param objectType
     * @param resp
     * @param batchNum
     * @return
     */
    private boolean handleVimResResp(String objectType, JSONObject resp, String batchNum) {
        // remove statusCode and reason
        resp.remove("statusCode");
        resp.remove("reason");
        // send data to Kafka
        JSONObject kfkMsg = new JSONObject();
        kfkMsg.put("batchNum", batchNum);
        kfkMsg.put("object_type", objectType);
        kfkMsg.put("msgContent", resp);

        if (VimCmKafkaProducer.getInstance().sendMsg(kfkMsg)) {
            sendCnt++;
        }
        return true;
    }
    
}
