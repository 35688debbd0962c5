package com.ericsson.nfvo.icm.collect.util;

import com.ericsson.nfvo.icm.collect.vo.AlarmExpire;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 采集从告警过期记录的时间到此刻的历史告警
 * @filename:AlarmExpireUtil.java
 */
public class AlarmExpireUtil {
    
    private static final Logger logger = Logger.getLogger(AlarmExpireUtil.class);
    
    /**
     * Runs on a new thread so the caller returns at once. The try wraps the whole loop, so one
     * failing record stops collection for every record after it.
     */
    public static void doHistoryAlarm() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String nfvoId = ConfigUtil.nfvoId;
                    List<AlarmExpire> list = AlarmDBUtil.getAlarmExpire();
                    for (AlarmExpire ae : list) {
                        // Each record's window runs from its eventTime up to the current time.
                        VmPmUtil.listHistoryAlarms(ae.getType(), nfvoId,
                                ae.getVimId(), ae.getEventTime().getTime(), System.currentTimeMillis(), 1);
                        
                    }
                } catch (Exception e) {
                    logger.error("doHistoryAlarm error", e);
                    e.printStackTrace();
                }
                
            }
        });
        thread.start();
    }

}
