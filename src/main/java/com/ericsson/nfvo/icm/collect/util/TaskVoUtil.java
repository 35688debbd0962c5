/*
 * Turns a collection task message into a TaskVo and passes it on to ProcotolParser.
 * transform(String) logs the message with password values masked, then fills three objects by
 * reflection: the CollectionInfo from key/value rows inside collectStrategyInfoList, the DataTime
 * from top-level timestamp keys, and the TaskVo's own identifiers from top-level keys. Each static
 * map names the JSON keys that are read and the declared field each one writes, so a field added
 * to a target class is filled only once it is mapped here. Every field is looked up with
 * getDeclaredField on the target's runtime class, so it must be declared on that class itself.
 */
package com.ericsson.nfvo.icm.collect.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.collect.taskmgr.ProcotolParser;
import com.ericsson.nfvo.icm.collect.vo.CollectionInfo;
import com.ericsson.nfvo.icm.collect.vo.DataTime;
import com.ericsson.nfvo.icm.collect.vo.TaskVo;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class TaskVoUtil {

    private static final Logger logger = Logger.getLogger(TaskVoUtil.class);
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    /**
     * Maps a row's keyEnName to the CollectionInfo field of the same name. Rows whose keyEnName is
     * not a key here are ignored, as index_group and collect_column are in the sample in main.
     */
    private static final Map<String, String> mapColl = new HashMap<String, String>() {
        {
            put("datasource_id", "datasource_id");
            put("datasource_ouid", "datasource_ouid");
            put("datasource_name", "datasource_name");
            put("adapter_version", "adapter_version");
            put("vendor_id", "vendor_id");
            put("adapter_name", "adapter_name");
            put("protocol_type", "protocol_type");
            put("collector_id", "collector_id");
            put("telecom_name", "telecom_name");
            put("data_type", "data_type");

            put("ftp_type", "ftp_type");
            put("ftp_ip", "ftp_ip");
            put("ftp_user", "ftp_user");
            put("ftp_password", "ftp_password");
            put("ftp_port", "ftp_port");
            put("ftp_mode", "ftp_mode");
            put("datasource_path", "datasource_path");
            put("local_path", "local_path");

            put("socket_type", "socket_type");
            put("socket_ip", "socket_ip");
            put("socket_port", "socket_port");
            put("socket_user", "socket_user");
            put("socket_pwd", "socket_pwd");
            put("intercepted_string", "intercepted_string");

            put("delay_time", "delay_time");
            put("alarm_severity", "alarm_severity");
            put("alarm_up", "alarm_up");
            put("nfvo_id", "nfvo_id");

            put("vim_id", "vim_id");
            put("src_type", "src_type");

        }
    };


    /**
     * Top-level message keys read as epoch-millisecond numbers, each written to the DataTime field
     * of the same name.
     */
    private static final Map<String, String> mapDatatime = new HashMap<String, String>() {
        {
            put("startTime", "startTime");
            put("endTime", "endTime");
            put("scanStartTime", "scanStartTime");
            put("scanStopTime", "scanStopTime");
            put("taskTimeout", "taskTimeout");
        }
    };
    /**
     * Maps camel-case message keys to the snake-case TaskVo fields they fill, e.g. taskId to
     * task_id.
     */
    private static final Map<String, String> mapTaskvo = new HashMap<String, String>() {
        {
            put("strategyId", "strategy_id");
            put("taskId", "task_id");
            put("strategyType", "strategy_type");
        }
    };

    /**
     * The keyValue of an ftp_password or socket_pwd row, whichever of its two keys comes first. The
     * rows travel as a string inside the task message, so their quotes may be escaped.
     */
    private static final Pattern PASSWORD_VALUE;
    static {
        // q matches a double quote preceded by any number of backslashes, so one pattern fits both
        // the quotes of the outer message and those of the JSON string nested in it, which appear
        // there as \".
        String q = "\\\\*\"";
        String name = "keyEnName" + q + "\\s*:\\s*" + q + "(?:ftp_password|socket_pwd)" + q;
        String value = "(?:(?!" + q + "\\s*[,}]).)*";
        // The first branch keeps the key name and the keyValue prefix in group 1 and needs
        // keyEnName before keyValue. The second keeps only the keyValue prefix in group 2 and uses
        // a lookahead to find the password keyEnName after it. [^{}] keeps both keys inside one
        // row object. The masked value runs up to the first quote that is followed, after optional
        // spaces, by a comma or closing brace. For a row written
        // \"keyEnName\":\"socket_pwd\",\"keyValue\":\"abc\"}, group 1 ends at the quote before
        // abc, the value matches abc, and the output reads \"keyValue\":\"******\"}.
        PASSWORD_VALUE = Pattern.compile("(" + name + "[^{}]*?keyValue" + q + "\\s*:\\s*" + q + ")" + value
                + "|(keyValue" + q + "\\s*:\\s*" + q + ")" + value + "(?=" + q + "[^{}]*?" + name + ")");
    }

    /**
     * The task message as logged: the values of its password rows read ******.
     */
    static String maskPasswords(String json) {
        // Only one of the two groups takes part in a match, and Java's replaceAll inserts nothing
        // for the other, so "$1$2******" keeps the matched prefix and swaps the value for six
        // asterisks. A null message stays null.
        return json == null ? null : PASSWORD_VALUE.matcher(json).replaceAll("$1$2******");
    }

    public static TaskVo transform(String json) {
        // Masking and logging happen before the null check, so a null message is logged too.
        logger.info(maskPasswords(json));
        if (json == null) {
            return null;
        }
        TaskVo vo = new TaskVo();
        CollectionInfo collectionInfo = new CollectionInfo();
        vo.setCollectionInfo(collectionInfo);
        DataTime dataTime = new DataTime();
        vo.setDatatime(dataTime);
        JSONObject jsonObject = JSONObject.parseObject(json);
        // The value of collectStrategyInfoList is itself JSON text held in a string, as in the
        // sample in main, so it is parsed a second time; the code expects this key to be present.
        // Its list array holds one object per setting, each with keyEnName and keyValue.
        JSONObject collectStrategyInfo = JSONObject.parseObject(jsonObject.getString("collectStrategyInfoList"));
        JSONArray jsonArray = JSONArray.parseArray(collectStrategyInfo.getString("list"));
        // Without a list array the CollectionInfo is still attached to the TaskVo, but none of its
        // fields are set.
        if (jsonArray != null) {
            transform(jsonArray, collectionInfo);
        }
        transform(jsonObject, dataTime);
        transform(jsonObject, vo);
        return vo;
    }

    /**
     * getString renders a non-string value as text, so the numeric taskId 37 in the sample becomes
     * the String "37". Keys absent from the message leave their fields untouched. Fields not typed
     * String are skipped without a message. A missing field or an access failure prints a stack
     * trace, and the loop moves on to the next key.
     */
    private static void transform(JSONObject jsonObject, TaskVo vo) {
        Class c = vo.getClass();
        for (Map.Entry<String, String> entry : mapTaskvo.entrySet()) {
            String key = entry.getKey();
            String fieldName = entry.getValue();
            String value = jsonObject.getString(key);
            if (value != null) {
                try {
                    Field field = c.getDeclaredField(fieldName);
                    field.setAccessible(true);
                    if (field.getType().getName().equalsIgnoreCase("java.lang.String")) {
                        field.set(vo, value);
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rows are applied in array order, so when two rows carry the same keyEnName the later
     * keyValue wins. A row without keyValue sets its field to null. An empty keyValue, like
     * adapter_name in the sample, sets an empty string.
     */
    private static void transform(JSONArray jsonArray, CollectionInfo collectionInfo) {
        Class collectionInfoClass = collectionInfo.getClass();
        for (int i=0;i<jsonArray.size();i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            String k = json.getString("keyEnName");
            String v = json.getString("keyValue");
            String f;
            // A row with no keyEnName gives a null key, for which the HashMap holds no mapping, so
            // the row is skipped.
            if ((f = mapColl.get(k)) != null) {
                try {
                    Field field = collectionInfoClass.getDeclaredField(f);
                    field.setAccessible(true);
                    if (field.getType().getName().equalsIgnoreCase("java.lang.String")) {
                        field.set(collectionInfo, v);
                    }
                }catch(NoSuchFieldException e){
                    e.printStackTrace();
                }catch(IllegalAccessException e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * getLongValue returns a primitive long, which fastjson gives as 0 for an absent key. Boxed
     * into Long it is never null, so every mapped DataTime field is written. A key missing from
     * the message therefore yields 0, or the Date for epoch millisecond 0.
     */
    private static void transform(JSONObject jsonObject, DataTime dataTime) {
        Class c = dataTime.getClass();
        for (Map.Entry<String,String> entry:mapDatatime.entrySet()) {
            String key = entry.getKey();
            String fieldName = entry.getValue();
            Long value = jsonObject.getLongValue(key);
            if (value!=null) {
                try{
                    Field field = c.getDeclaredField(fieldName);
                    field.setAccessible(true);
                    String typeName = field.getType().getName();
                    // The check matches both the primitive long type and java.lang.Long. Any other
                    // field type is given a Date built from the same milliseconds, so startTime
                    // 1538126121204 lands either as that number or as a Date holding it.
                    if(typeName.equalsIgnoreCase("java.lang.Long") || typeName.equalsIgnoreCase("long")) {
                        field.set(dataTime, value);
                    } else {
                        field.set(dataTime,new Date(value));
                    }
                }catch(NoSuchFieldException e){
                    e.printStackTrace();
                }catch(IllegalAccessException e){
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * Passes the result to ProcotolParser.taskTransfer even when it is null, which happens for a
     * null message.
     */
    public static void send(String json) {
        ProcotolParser.taskTransfer(transform(json));
    }
    
    /**
     * Runs transform on a sample message of the expected shape: a paged list of setting rows
     * inside the collectStrategyInfoList string, next to top-level startTime, strategyId and
     * taskId. The result is discarded, so the only visible effect is the masked log line.
     */
    public static void main(String[] args) {
        transform("{\"collectStrategyInfoList\":\"{\\\"endRow\\\":16,\\\"firstPage\\\":1,\\\"hasNextPage\\\":false,\\\"hasPreviousPage\\\":false,\\\"isFirstPage\\\":true,\\\"isLastPage\\\":true,\\\"lastPage\\\":1,\\\"list\\\":[{\\\"datasourceId\\\":\\\"308\\\",\\\"datasourceName\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\",\\\"fieldDefineInfoList\\\":[],\\\"isEdit\\\":0,\\\"keyCnName\\\":\\\"\u91c7\u96c6\u6e90\u540d\u79f0\\\",\\\"keyDescription\\\":\\\"what\\\",\\\"keyEnName\\\":\\\"datasource_name\\\",\\\"keyValue\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\"},{\\\"datasourceId\\\":\\\"309\\\",\\\"datasourceName\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\",\\\"fieldDefineInfoList\\\":[],\\\"isEdit\\\":1,\\\"keyCnName\\\":\\\"\u9002\u914d\u5668\u7248\u672c\\\",\\\"keyDescription\\\":\\\"what\\\",\\\"keyEnName\\\":\\\"adapter_version\\\",\\\"keyValue\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\"},{\\\"datasourceId\\\":\\\"310\\\",\\\"datasourceName\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\",\\\"fieldDefineInfoList\\\":[],\\\"isEdit\\\":1,\\\"keyCnName\\\":\\\"\u5382\u5bb6id\\\",\\\"keyDescription\\\":\\\"what\\\",\\\"keyEnName\\\":\\\"vendor_id\\\",\\\"keyValue\\\":\\\"2\\\"},{\\\"datasourceId\\\":\\\"311\\\",\\\"datasourceName\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\",\\\"fieldDefineInfoList\\\":[],\\\"isEdit\\\":1,\\\"keyCnName\\\":\\\"\u9002\u914d\u5668\u5305\u540d\u79f0\\\",\\\"keyDescription\\\":\\\"what\\\",\\\"keyEnName\\\":\\\"adapter_name\\\",\\\"keyValue\\\":\\\"\\\"},{\\\"datasourceId\\\":\\\"312\\\",\\\"datasourceName\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\",\\\"fieldDefineInfoList\\\":[],\\\"isEdit\\\":1,\\\"keyCnName\\\":\\\"\u63a5\u53e3\u534f\u8bae\u7c7b\u578b\\\",\\\"keyDescription\\\":\\\"what\\\",\\\"keyEnName\\\":\\\"protocol_type\\\",\\\"keyValue\\\":\\\"SOCKET\\\"},{\\\"datasourceId\\\":\\\"313\\\",\\\"datasourceName\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\",\\\"fieldDefineInfoList\\\":[],\\\"isEdit\\\":0,\\\"keyCnName\\\":\\\"\u91c7\u96c6\u673aid\\\",\\\"keyDescription\\\":\\\"what\\\",\\\"keyEnName\\\":\\\"collector_id\\\",\\\"keyValue\\\":\\\"1\\\"},{\\\"datasourceId\\\":\\\"314\\\",\\\"datasourceName\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\",\\\"fieldDefineInfoList\\\":[],\\\"isEdit\\\":1,\\\"keyCnName\\\":\\\"\u8fd0\u8425\u5546\u540d\u79f0\\\",\\\"keyDescription\\\":\\\"what\\\",\\\"keyEnName\\\":\\\"telecom_name\\\",\\\"keyValue\\\":\\\"CMCC\\\"},{\\\"datasourceId\\\":\\\"315\\\",\\\"datasourceName\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\",\\\"fieldDefineInfoList\\\":[],\\\"isEdit\\\":1,\\\"keyCnName\\\":\\\"\u91c7\u96c6\u6570\u636e\u7c7b\u522b\\\",\\\"keyDescription\\\":\\\"what\\\",\\\"keyEnName\\\":\\\"data_type\\\",\\\"keyValue\\\":\\\"FM\\\"},{\\\"datasourceId\\\":\\\"316\\\",\\\"datasourceName\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\",\\\"fieldDefineInfoList\\\":[],\\\"isEdit\\\":0,\\\"keyCnName\\\":\\\"socket\u7c7b\u578b\\\",\\\"keyDescription\\\":\\\"what\\\",\\\"keyEnName\\\":\\\"socket_type\\\",\\\"keyValue\\\":\\\"socket\\\"},{\\\"datasourceId\\\":\\\"317\\\",\\\"datasourceName\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\",\\\"fieldDefineInfoList\\\":[],\\\"isEdit\\\":0,\\\"keyCnName\\\":\\\"IP\\\",\\\"keyDescription\\\":\\\"what\\\",\\\"keyEnName\\\":\\\"socket_ip\\\",\\\"keyValue\\\":\\\"10.45.48.216\\\"},{\\\"datasourceId\\\":\\\"318\\\",\\\"datasourceName\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\",\\\"fieldDefineInfoList\\\":[],\\\"isEdit\\\":0,\\\"keyCnName\\\":\\\"\u7aef\u53e3\\\",\\\"keyDescription\\\":\\\"what\\\",\\\"keyEnName\\\":\\\"socket_port\\\",\\\"keyValue\\\":\\\"65432\\\"},{\\\"datasourceId\\\":\\\"319\\\",\\\"datasourceName\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\",\\\"fieldDefineInfoList\\\":[],\\\"isEdit\\\":0,\\\"keyCnName\\\":\\\"\u6d88\u606f\u5934\u5c3e\u622a\u53d6\u6807\u8bc6\\\",\\\"keyDescription\\\":\\\"what\\\",\\\"keyEnName\\\":\\\"intercepted_string\\\",\\\"keyValue\\\":\\\"{}\\\"},{\\\"datasourceId\\\":\\\"320\\\",\\\"datasourceName\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\",\\\"fieldDefineInfoList\\\":[],\\\"isEdit\\\":0,\\\"keyCnName\\\":\\\"\u6307\u6807\u7ec4\u5bf9\u8c61\\\",\\\"keyDescription\\\":\\\"what\\\",\\\"keyEnName\\\":\\\"index_group\\\",\\\"keyValue\\\":\\\"d\\\"},{\\\"datasourceId\\\":\\\"321\\\",\\\"datasourceName\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\",\\\"fieldDefineInfoList\\\":[],\\\"isEdit\\\":0,\\\"keyCnName\\\":\\\"\u91c7\u96c6\u6307\u6807\\\",\\\"keyDescription\\\":\\\"what\\\",\\\"keyEnName\\\":\\\"collect_column\\\",\\\"keyValue\\\":\\\"d\\\"},{\\\"datasourceId\\\":\\\"322\\\",\\\"datasourceName\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\",\\\"fieldDefineInfoList\\\":[],\\\"isEdit\\\":0,\\\"keyCnName\\\":\\\"socket\u7528\u6237\u540d\\\",\\\"keyDescription\\\":\\\"\u7528\u6237\u540d\\\",\\\"keyEnName\\\":\\\"socket_user\\\",\\\"keyValue\\\":\\\"socket\\\"},{\\\"datasourceId\\\":\\\"323\\\",\\\"datasourceName\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\",\\\"fieldDefineInfoList\\\":[],\\\"isEdit\\\":0,\\\"keyCnName\\\":\\\"socket\u5bc6\u7801\\\",\\\"keyDescription\\\":\\\"\u5bc6\u7801\\\",\\\"keyEnName\\\":\\\"socket_pwd\\\",\\\"keyValue\\\":\\\"PASSWORD_PLACEHOLDER\\\"},{\\\"datasourceId\\\":\\\"324\\\",\\\"datasourceName\\\":\\\"ERICSSON_OMC_FM_SOCKET\\\",\\\"fieldDefineInfoList\\\":[],\\\"isEdit\\\":1,\\\"keyCnName\\\":\\\"\u91c7\u96c6\u6e90id\\\",\\\"keyDescription\\\":\\\"\u91c7\u96c6\u6e90id\\\",\\\"keyEnName\\\":\\\"datasource_ouid\\\",\\\"keyValue\\\":\\\"205567069419343872\\\"}],\\\"navigateFirstPage\\\":1,\\\"navigateLastPage\\\":1,\\\"navigatePages\\\":8,\\\"navigatepageNums\\\":[1],\\\"nextPage\\\":0,\\\"pageNum\\\":1,\\\"pageSize\\\":17,\\\"pages\\\":1,\\\"prePage\\\":0,\\\"size\\\":17,\\\"startRow\\\":0,\\\"total\\\":17}\",\"dataStartTime\":1538126121204,\"datasourceName\":\"ERICSSON_OMC_FM_SOCKET\",\"startTime\":1538126121204,\"stepId\":1,\"strategyId\":\"22\",\"taskFlag\":0,\"taskId\":37,\"timeStamp\":1538126121206}");
    }
}
