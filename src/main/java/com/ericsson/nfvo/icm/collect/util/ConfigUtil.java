/*
 * Holds process-wide settings as public static fields, filled once when the class is first loaded.
 * The node id, expiry time and both ports come from the "config" resource bundle. The four alarm
 * URLs are then looked up through AlarmDBUtil, so loading this class also runs AlarmDBUtil.
 */
package com.ericsson.nfvo.icm.collect.util;

import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class ConfigUtil {
    private static final Logger logger = Logger.getLogger(ConfigUtil.class);
    
    public static String listActiveAlarmsVimPath;
    
    public static String listHistoryAlarmsVimPath;
    
    public static String listActiveAlarmsPimPath;
    
    public static String listHistoryAlarmsPimPath;
    
    /**
     * Stays 300 when the config value is missing or unparsable.
     */
    public static long expireTime = 300;
    
    // vim http接口端口
    public static int vimPort = 18888;
    
    // pim http接口端口
    public static int pimPort = 18889;

    // nfvo标记
    public static String nfvoId = "";
    
    static {
        // The keys are read in order, so one failure keeps the values already read. For example, a
        // bad vimPort leaves nfvoId and expireTime set but both ports at their defaults.
        try {
            ResourceBundle resource = ResourceBundle.getBundle("config");
            nfvoId = resource.getString("nfvoId");
            expireTime = Long.parseLong(resource.getString("vmpmExpireTime"));
            vimPort = Integer.parseInt(resource.getString("vimPort"));
            pimPort = Integer.parseInt(resource.getString("pimPort"));
        } catch (Exception e) {
            logger.error("ConfigUtil error", e);
            e.printStackTrace();
        }
        
        // This is a separate try so the URLs are still looked up when the bundle fails. A failing
        // lookup leaves that path and the ones after it null.
        try {
            listActiveAlarmsVimPath = AlarmDBUtil.getUrl("VimFmListActiveAlarms");
            listHistoryAlarmsVimPath = AlarmDBUtil.getUrl("VimFmListHistoryAlarms");
            listActiveAlarmsPimPath = AlarmDBUtil.getUrl("PimFmListActiveAlarms");
            listHistoryAlarmsPimPath = AlarmDBUtil.getUrl("PimFmListHistoryAlarms");
        } catch (Exception e) {
            logger.error("AlarmDBUtil error", e);
            e.printStackTrace();
        }
    }
    
}
