/*
 * Converts a raw alarm JSON string into a flat record whose field names come from a spreadsheet
 * mapping, then adds fingerprint hashes, vendor, data-source and raw-text fields. getAlarmJson
 * calls transform, which rereads the spreadsheet through getConfigMap for every alarm, copies or
 * defaults each mapped field, then fills FP0–FP3 and C_FP0–C_FP3 through getMd5Str and MD5Helper.
 * The spreadsheet path is static state, set once at class load from the config bundle or left at
 * its default.
 */
package com.ericsson.nfvo.icm.collect.forward;

import com.alibaba.fastjson.JSONObject;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class AlarmUtil {
    private static final Logger     logger      = Logger.getLogger(AlarmUtil.class);
    private static String           file120     = "120Sample.xlsx";
    /**
     * Nine vendor ids, 0 to 7 and 100, have names; any other or missing vendor_id gives a null
     * vendor_name.
     */
    public static final Map<Integer, String> VENDOR_NAME = new HashMap<Integer, String>() {{
        put(0, "ZTE");
        put(1, "HUAWEI");
        put(2, "ERICSSON");
        put(3, "CISCO");
        put(4, "BELL");
        put(5, "DATANG");
        put(6, "FENGHUO");
        put(7, "NOKIA");
        put(100, "COMMON");
    }};
    static {
        // A missing config bundle or file120 key throws MissingResourceException and the class
        // fails to initialise; a blank value keeps the default file name.
        ResourceBundle bundle = ResourceBundle.getBundle("config");
        String file = bundle.getString("file120");
        if(file!=null&&file.trim().length()>0) {
            file120 = file.trim();
        }
    }
    private static void transform(JSONObject from,JSONObject to) throws IOException {
        Map<String,String> configMap = getConfigMap();
        for(Map.Entry<String, String> entry : configMap.entrySet()) {
            // Keys are output names and values are source fields; present values are copied as
            // they are, and missing fields without a fallback below become empty strings.
            Object value = from.get(entry.getValue());
            if(value!=null) {
                to.put(entry.getKey(), value);
            }else if("msgSeq".equalsIgnoreCase(entry.getValue())) {
                // Falls back to alarmSeq; if that is also missing, the output holds null.
                value = from.get("alarmSeq");
                to.put(entry.getKey(), value);
            }else if("PVFlag".equalsIgnoreCase(entry.getValue())) {
                to.put(entry.getKey(), "VNF");
            }else { 
                to.put(entry.getKey(),"");
            }
        }
        
        // The FP0 and C_FP0 rows hold field lists, not source names, so these puts replace the
        // empty strings the loop wrote for those keys; both rows must exist, or getMd5Str fails on
        // a null specification.
        String fp = configMap.get("FP0");
        String[] fpArr = getMd5Str(from,fp);
        to.put("FP0", fpArr[0]);
        to.put("FP1", fpArr[1]);
        to.put("FP2", fpArr[2]);
        to.put("FP3", fpArr[3]);
        
        String cfp = configMap.get("C_FP0");
        String[] cfpArr = getMd5Str(from,cfp);
        to.put("C_FP0", cfpArr[0]);
        to.put("C_FP1", cfpArr[1]);
        to.put("C_FP2", cfpArr[2]);
        to.put("C_FP3", cfpArr[3]);
        
    }
    private static String[] getMd5Str(JSONObject obj,String objKeys) {
        objKeys = objKeys.replaceAll("\\s", "");
        // Example: "( neUID : alarmId )" loses its spaces, the text between the parentheses is
        // split on ASCII or full-width colons, and with neUID 129 and alarmId 250 the hashed
        // string is "129:250"; a missing field adds the text "null".
        String str = objKeys.substring(objKeys.indexOf("(") + 1, objKeys.indexOf(")"));
        String[] strArr = str.split(":|：");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < strArr.length; i++) {
            if (i == strArr.length - 1) {
                sb.append(obj.getString(strArr[i]));
            } else {
                sb.append(obj.getString(strArr[i])).append(":");
            }
        }
        return MD5Helper.getMD5Array(sb.toString());
    }
    /**
     * Row 0 is a header. Column B is the output name and column C the source name, both read as
     * string cells. Blank rows and rows with no column C are skipped, and a repeated output name
     * keeps the last row.
     */
    private static Map<String,String> getConfigMap() throws IOException {
        Workbook workBook=getWorkbook();
        Sheet sheet=workBook.getSheetAt(0);
        // getLastRowNum is zero-based, hence the +1; starting the loop at 1 skips the header row.
        int rows=sheet.getLastRowNum()+1;
        Map <String,String> map = new HashMap<>();
        for(int i=1;i<rows;++i) {
            Row row=sheet.getRow(i);
            if(row==null) {
                continue;
            }
            Cell to=row.getCell(1);
            Cell from=row.getCell(2);
            if(from!=null) {
                    // Column B must be present whenever column C is, or the call on the null cell
                    // fails.
                    map.put(to.getStringCellValue().trim(),from.getStringCellValue().trim());
            }
        }
        workBook.close();
        return map;
    }
    private static Workbook getWorkbook() throws IOException{
        return new XSSFWorkbook(get120Excel());
    }
    
    private static FileInputStream get120Excel() throws FileNotFoundException {
        return new FileInputStream(file120);
    }
    public static JSONObject getAlarmJson(String alarmStr,String vendorStr) {
        
        JSONObject fromJson = JSONObject.parseObject(alarmStr);
        JSONObject toJson = new JSONObject();
        // If the spreadsheet cannot be read, the error is only printed, and the record gets no
        // mapped or fingerprint fields but keeps the fields added below.
        try {
            transform(fromJson,toJson);
        } catch (IOException e) {
            e.printStackTrace();
        }
        toJson.put("TimeStamp", new Date());
        JSONObject vendorJson = JSONObject.parseObject(vendorStr);
        // Absent keys, as with the "{}" in main, leave vendor_id, PortNum and ChannelNum null.
        Integer vendor_id = vendorJson.getInteger("vendor_id");
        toJson.put("vendor_id", vendor_id);
        toJson.put("vendor_name", VENDOR_NAME.get(vendor_id));
        String datasource_id = vendorJson.getString("datasource_id");
        String datasource_name = vendorJson.getString("datasource_name");
        toJson.put("PortNum", datasource_id);
        toJson.put("ChannelNum", datasource_name);
        toJson.put("AlarmText", alarmStr);
        
        logger.info(fromJson);
        logger.info(vendorJson);
        return toJson;
    }
    
    public static void main(String[] args) {
        JSONObject json = AlarmUtil.getAlarmJson("{\"alarmTitle\":\"Disk Array Controller 0 Failed!\",\"alarmStatus\":0,\"alarmType\":\"da\",\"origSeverity\":1,\"eventTime\":\"2016-06-18T21:12:00Z\",\"alarmId\":\"250\",\"msgSeq\":1,\"specificProblemID\":\"3712.31\",\"specificProblem\":\"Hardware Error\",\"neUID\":\"129\",\"neName\":\"DiskArray-120\",\"neType\":\"diskArray\",\"objectUID\":\"4350\",\"objectName\":\"Controller-0\",\"objectType\":\"Controller\",\"locationInfo\":\"\",\"addInfo\":\"\",\"PVFlag\":\"pim\"}","{}");
        System.out.println(json);
    }
}
