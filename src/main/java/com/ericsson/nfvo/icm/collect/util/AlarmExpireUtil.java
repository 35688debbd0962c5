/*
 * Collects the history alarms for each alarm-expire record read from the database, covering the
 * time from that record's event time up to the moment of the call. The work runs on a newly
 * started thread, and the node id comes from ConfigUtil.
 */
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
     * Runs on a new thread so the caller returns at once. A record that fails is logged and the
     * records after it are still collected.
     */
    public static void doHistoryAlarm() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String nfvoId = ConfigUtil.nfvoId;
                    // If reading the records or walking the list throws, the outer catch logs it
                    // and no record is collected.
                    List<AlarmExpire> list = AlarmDBUtil.getAlarmExpire();
                    for (AlarmExpire ae : list) {
                        try {
                            // Every record gets the same end time, read again from the clock on
                            // each pass.
                            VmPmUtil.listHistoryAlarms(ae.getType(), nfvoId,
                                    ae.getVimId(), ae.getEventTime().getTime(), System.currentTimeMillis(), 1);
                        } catch (Exception e) {
                            logger.error("doHistoryAlarm error, vimId=" + ae.getVimId() + ", type=" + ae.getType(), e);
                        }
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
