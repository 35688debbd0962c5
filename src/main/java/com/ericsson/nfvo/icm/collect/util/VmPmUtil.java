/*
 * Queries active or historical alarms from a VIM or a PIM over HTTP. Each query looks up the
 * endpoint's address and token by vimId through AlarmDBUtil and appends a configured ConfigUtil
 * path. It then POSTs a JSON body carrying NfvoId and qType, with the token in an X-Auth-Token
 * header; the response is not used. A missing address throws, while a missing token only logs an
 * error and sends nothing.
 */
package com.ericsson.nfvo.icm.collect.util;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class VmPmUtil {
    private static final Logger logger = Logger.getLogger(VmPmUtil.class);

    private static JSONObject sendHttp(String url,String method,Map<String,String> header,JSONObject jsonBody) {
        logger.info(url + jsonBody);
        return HttpUtil.sendHttp(url,method,header,jsonBody);
    }

    /**
     * Type 0 picks the active-alarm path and 1 the history path. Any other type gives an empty
     * URL, though the address is still looked up first. The address is joined to the path with no
     * separator added.
     */
    private static String getVimUrl(int type, String vimId) {
        String ipPort = getIpPort(vimId);
        switch(type) {
            case 0:
                return ipPort + ConfigUtil.listActiveAlarmsVimPath;
            case 1:
                return ipPort + ConfigUtil.listHistoryAlarmsVimPath;
            default:
                return "";
        }
    }

    private static String getPimUrl(int type, String vimId) {
        String ipPort = getIpPort(vimId);
        switch(type) {
            case 0:
                return ipPort + ConfigUtil.listActiveAlarmsPimPath;
            case 1:
                return ipPort + ConfigUtil.listHistoryAlarmsPimPath;
            default:
                return "";
        }
    }

    /**
     * No caller here catches this NullPointerException, so it leaves listActiveAlarms or
     * listHistoryAlarms before the token is read.
     */
    private static String getIpPort(String vimId) {
        String ipPort = AlarmDBUtil.getIpPort(vimId);
        if (ipPort == null) {
            throw new NullPointerException(vimId + "[api is null]");
        }
        return ipPort;
    }

    /**
     * The type argument is ignored; the token depends on vimId alone.
     */
    public static String getToken(String type, String vimId) {
        return AlarmDBUtil.getVimToken(vimId);
    }

    public static void listActiveAlarms(String type, String vimId, String nfvoId) {
        String url;
        // Only "pim", in any letter case, selects the PIM paths. Every other type, null included,
        // goes to the VIM paths, while qType carries the type unchanged.
        if ("pim".equalsIgnoreCase(type)) {
            url = getPimUrl(0, vimId);
        } else {
            url = getVimUrl(0, vimId);
        }
        String token = getToken(type,vimId);
        if(token == null) {
            logger.error(vimId + "[token is null]");
            return;
        }
        Map<String,String> head = new HashMap<>();
        head.put("Content-Type","application/json; charset=UTF-8");
        head.put("X-Auth-Token",token);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("NfvoId",nfvoId);
        jsonObject.put("qType",type);
        sendHttp(url,"post",head,jsonObject);
    }

    /**
     * Unlike listActiveAlarms, nfvoId comes before vimId here. With dateType 0, start and end
     * travel as raw sequence numbers. Otherwise they are epoch milliseconds, formatted in the
     * JVM's default time zone.
     */
    public static void listHistoryAlarms(String type, String nfvoId,String vimId,long start,long end,int dateType) {
        JSONObject object = new JSONObject();
        object.put("NfvoId",nfvoId);
        object.put("qType",type);
        if (dateType == 0) {// 序列号时间
            object.put("StartSeq",start);
            object.put("EndSeq",end);
        } else {// 正常时间
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            object.put("StartTime",simpleDateFormat.format(new Date(start)));
            object.put("EndTime",simpleDateFormat.format(new Date(end)));
        }
        listHistoryAlarms(type, vimId,object);
    }

    private static void listHistoryAlarms(String type, String vimId, JSONObject jsonObject) {
        String url;
        if ("pim".equalsIgnoreCase(type)) {
            url = getPimUrl(1, vimId);
        } else {
            url = getVimUrl(1, vimId);
        }
        String token = getToken(type,vimId);
        if(token == null) {
            logger.error(vimId + "[token is null]");
            return;
        }
        Map<String,String> head = new HashMap<>();
        head.put("Content-Type","application/json; charset=UTF-8");
        head.put("X-Auth-Token",token);
        sendHttp(url,"post",head,jsonObject);
    }
}
