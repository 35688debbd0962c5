/*
 * Boots the collector process: main configures log4j and the datasource from EnvironsUtil paths,
 * then bootCollect starts the background threads and the two Kafka consumers in a fixed order. The
 * shared RunParam.needHandleLastTaskFlag is raised on the boot thread before ExceptionJob and
 * TaskHandleJob start, so TaskHandleJob sees it set from its first check.
 */
package com.ericsson.nfvo.icm.rm;

import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.rm.flow.CltDtlConsumer;
import com.ericsson.nfvo.icm.rm.flow.ExceptionJob;
import com.ericsson.nfvo.icm.rm.flow.ListRespConsumer;
import com.ericsson.nfvo.icm.rm.flow.MonitorJob;
import com.ericsson.nfvo.icm.rm.flow.TaskHandleJob;
import com.ericsson.nfvo.icm.util.DatasourceManager;
import com.ericsson.nfvo.icm.util.EnvironsUtil;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class CollectMain {

    private static final Logger logger = Logger.getLogger(CollectMain.class);

    /**
     * @desc Boot the relevant components for collection.
     */
    public void bootCollect() {

    	JSONObject msgJson=new JSONObject();
    	msgJson.put("1", "2");
    	msgJson.put("2", "3");

        /* 1.Start monitor job */
        MonitorJob mntJob = new MonitorJob();
        mntJob.start();
        logger.info("Boot monitor job successfully.");

        // TaskHandleJob waits on this flag until ExceptionJob has replayed the tasks left running.
        RunParam.needHandleLastTaskFlag = true;
        // ExceptionJob clears the flag when its run ends but only sets it itself when leftover
        // tasks exist. Setting it here first keeps it true during an empty replay and closes the
        // gap before that thread begins running.
        new ExceptionJob().start();

        TaskHandleJob taskHdlJob = new TaskHandleJob();
        taskHdlJob.start();
        logger.info("Boot task handle job successfully.");

        /* 2.Start result consumer */
        CltDtlConsumer dtlConsumer = new CltDtlConsumer();
        // createConsumer throws RuntimeException on an invalid thread count, which ends
        // bootCollect while the jobs started above keep running.
        dtlConsumer.createConsumer();
        logger.info("Boot list consumer successfully.");

        /* 3.Start task detail response consumer */
        ListRespConsumer listConsumer = ListRespConsumer.getInstance();
        listConsumer.createConsumer();
        logger.info("Boot task detail consumer successfully.");

    }

    public static void main(String[] args) throws Exception {
        System.out.println("log4j config path=" + EnvironsUtil.FILE_AGENT_LOGGER);
        // Logging is configured first so that the datasource setup and every later step can log.
        PropertyConfigurator.configure(EnvironsUtil.FILE_AGENT_LOGGER);
        DatasourceManager.getInstance().configure(EnvironsUtil.FILE_AGENT_DS);
        CollectMain resCltMain = new CollectMain();
        resCltMain.bootCollect();
    }

}
