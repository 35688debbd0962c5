/*
 * Manual driver that configures log4j and the datasource, then calls collector components one
 * after another. The steps are a REST end message, a data sync with a null payload, the MonitorJob
 * and CmKafkaProducer constructors, a task query, an adapter load from the database, and a Spring
 * transaction on the icm_nfvo datasource.
 */
package com.ericsson.nfvo.icm.rm;

import com.ericsson.nfvo.icm.collect.resource.RestfulProtocol;
import com.ericsson.nfvo.icm.data.CMAdapterInfos;
import com.ericsson.nfvo.icm.exception.IcmException;
import com.ericsson.nfvo.icm.rm.domain.TaskDtl;
import com.ericsson.nfvo.icm.rm.flow.CmKafkaProducer;
import com.ericsson.nfvo.icm.rm.flow.MonitorJob;
import com.ericsson.nfvo.icm.rm.service.TaskService;
import com.ericsson.nfvo.icm.rm.sync.SyncDataMain;
import com.ericsson.nfvo.icm.util.DatasourceManager;
import com.ericsson.nfvo.icm.util.EnvironsUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.DefaultTransactionDefinition;

public class MyTestMain {
    private static final Logger logger = Logger.getLogger(MyTestMain.class);

    public static void main(String[] args) throws IcmException {


        // Configuration must come before any step that touches the database or logs.
        System.out.println("log4j config path=" + EnvironsUtil.FILE_AGENT_LOGGER);
        PropertyConfigurator.configure(EnvironsUtil.FILE_AGENT_LOGGER);
        DatasourceManager.getInstance().configure(EnvironsUtil.FILE_AGENT_DS);
        
        RestfulProtocol rest = new RestfulProtocol();

        rest.sendEndVimMsg("1482238620186_20181024145527");

        SyncDataMain syncMain = new SyncDataMain();
        // Exceptions from the sync are printed and the run goes on to the next step, whereas an
        // IcmException from sendEndVimMsg or loadFromDB propagates out of main and ends it.
        try {
            syncMain.syncData(null);
        } catch ( Exception e1) {
            e1.printStackTrace();
        }

        // Puts a batch number into the shared RunParam.batchSet before MonitorJob is constructed.
        RunParam.batchSet.add("20181019");
        new MonitorJob();
        CmKafkaProducer.getInstance();
        List<TaskDtl> dataSet = new ArrayList<TaskDtl>();
        TaskDtl taskDtl = new TaskDtl();
        taskDtl.setTaskId("111");
        taskDtl.setSeq("1");
        taskDtl.setReqUri("----");
        taskDtl.setObjClass("ddddd");
        dataSet.add(taskDtl);
        taskDtl = new TaskDtl();
        taskDtl.setTaskId("222");
        taskDtl.setSeq("1");
        taskDtl.setReqUri("----");
        taskDtl.setObjClass("ddddd");
        TaskService  serv = new TaskService();
    try {
		serv.getTasks("", null);
	} catch (Exception e) {
		e.printStackTrace();
	}
        CMAdapterInfos cmAdp=new CMAdapterInfos();
        cmAdp.loadFromDB();
        // DataSourceTransactionManager binds to the named datasource; with PROPAGATION_REQUIRED,
        // getTransaction joins an existing transaction or starts a new one.
        PlatformTransactionManager tran = new DataSourceTransactionManager(DatasourceManager.getInstance()
                .getDatasource("icm_nfvo"));
        DefaultTransactionDefinition def=new DefaultTransactionDefinition();
        def.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
        tran.getTransaction(def );
        String[] params = {"aa","1","1","1","1","1"};
    }


}
