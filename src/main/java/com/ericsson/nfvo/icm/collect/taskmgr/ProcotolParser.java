/*
 * Turns a collection task into a background job and submits it to a shared fixed pool. The job is
 * chosen from the CollectionInfo protocol type, source type and data type, and from the task's
 * strategy type. The first matching branch of the else-if chain picks an FTP, OMC socket, SNMP
 * trap, RESTful CM or RESTful PM collector. A separate check for RESTful FM tasks starts the alarm
 * HTTP servers and lists active alarms. taskTransfer returns right after submitting and does not
 * wait on the job, and each job catches its own Throwable, logs it and returns -1.
 */
package com.ericsson.nfvo.icm.collect.taskmgr;

import com.ericsson.nfvo.icm.adapter.performance.protocol.ftp.FtpProtocol;
import com.ericsson.nfvo.icm.collect.alarmclient.OmcSocketClient;
import com.ericsson.nfvo.icm.collect.alarmclient.snmp.SnmpSetListen;
import com.ericsson.nfvo.icm.collect.resource.RestfulProtocol;
import com.ericsson.nfvo.icm.collect.servlet.AlarmHttpServer;
import com.ericsson.nfvo.icm.collect.util.VmPmUtil;
import com.ericsson.nfvo.icm.collect.vo.CollectionInfo;
import com.ericsson.nfvo.icm.collect.vo.TaskVo;
import com.ericsson.nfvo.icm.restful.RestfulPmPeriod;
import com.ericsson.nfvo.icm.vmhistorymetrics.VmHistoryMetrics;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProcotolParser {
	private static Log log = LogFactory.getFactory().getInstance(ProcotolParser.class);
	/**
	 * Jobs from all tasks share 200 threads; once all are busy, further jobs wait in the pool's
	 * unbounded queue.
	 */
	protected final static ExecutorService executor = Executors.newFixedThreadPool(200);
	
	/**
	 * 任务解析
	 */
	public static void taskTransfer(final TaskVo taskVo) {
		try {
			final CollectionInfo col = taskVo.getCollectionInfo();
			String protocolType = col.getProtocol_type();
			Future<Integer> result = null;
			//标准ftp采集
			if("ftp".equalsIgnoreCase(protocolType)){
				result = executor.submit(new Callable<Integer>() {
		            @Override
		            public Integer call() {
		            	int sResult = -1;
						try{
							sResult = new FtpProtocol().executeProtocol(taskVo);
						}catch(Throwable e){
							log.error("ftp protocol run error, taskVo=" + taskVo, e);
						}
						return sResult;
		            }
		        });
			//omc socket自定义协议
			}else if("socket".equalsIgnoreCase(protocolType)){
				result = executor.submit(new Callable<Integer>() {
		            @Override
		            public Integer call() {
		            	int sResult = -1;
						try{
							sResult = new OmcSocketClient(taskVo).runClient();
						}catch(Throwable e){
							log.error("Omc Socket Client run error, taskVo=" + taskVo, e);
						}
						return sResult;
		            }
		        });
			//snmp trap告警
			}else if("snmp".equalsIgnoreCase(protocolType)){
				result = executor.submit(new Callable<Integer>() {
		            @Override
		            public Integer call() {
		            	int sResult = -1;
						try{
							new SnmpSetListen().run(taskVo);
						}catch(Throwable e){
							log.error("Snmp Listen run error, taskVo=" + taskVo, e);
						}
						return sResult;
		            }
		        });
			}else if("restful".equalsIgnoreCase(protocolType) && ("pim".equalsIgnoreCase(col.getSrc_type()) ||
																					 "vpim".equalsIgnoreCase(col.getSrc_type())) && Integer.valueOf(taskVo.getStrategy_type()) != 1 &&
																					 "cm".equalsIgnoreCase(col.getData_type())){
				// RESTful CM routing: src_type pim or vpim goes to executeProtocol here, and vim
				// goes to executeVimProtocol below. Both run only when strategy_type is not 1.
				result = executor.submit(new Callable<Integer>() {
		            @Override
		            public Integer call() {
		            	int sResult = -1;
						try{
							sResult = new RestfulProtocol().executeProtocol(taskVo);
						}catch(Throwable e){
							log.error("RestfulProtocol run error, taskVo=" + taskVo, e);
						}
						return sResult;
		            }
		        });
				
			}else if("restful".equalsIgnoreCase(protocolType) && "vim".equalsIgnoreCase(col.getSrc_type()) && Integer.valueOf(taskVo.getStrategy_type()) != 1 &&
						"cm".equalsIgnoreCase(col.getData_type())){
				result = executor.submit(new Callable<Integer>() {
					@Override
					public Integer call() {
						int sResult = -1;
						try{
							sResult = new RestfulProtocol().executeVimProtocol(taskVo);
						}catch(Throwable e){
							log.error("RestfulProtocol run error, taskVo=" + taskVo, e);
						}
						return sResult;
					}
				});
				
			}else if("restful".equalsIgnoreCase(protocolType) && "pm".equalsIgnoreCase(col.getData_type()) && Integer.valueOf(taskVo.getStrategy_type()) == 0){
				// RESTful PM routing: strategy 0 runs RestfulPmPeriod and strategy 2 runs
				// VmHistoryMetrics; any other strategy submits nothing.
				result = executor.submit(new Callable<Integer>() {
		            @Override
		            public Integer call() {
		            	int sResult = -1;
						try{
							sResult = new RestfulPmPeriod().runClient(taskVo);
						}catch(Throwable e){
							log.error("RestfulPmPeriod run error, taskVo=" + taskVo, e);
						}
						return sResult;
		            }
		        });
			}else if("restful".equalsIgnoreCase(protocolType) && "pm".equalsIgnoreCase(col.getData_type()) && Integer.valueOf(taskVo.getStrategy_type()) == 2){
				result = executor.submit(new Callable<Integer>() {
		            @Override
		            public Integer call() {
		            	int sResult = -1;
						try{
							sResult = new VmHistoryMetrics().runClient(taskVo);
						}catch(Throwable e){
							log.error("VmHistoryMetrics run error, taskVo=" + taskVo, e);
						}
						return sResult;
		            }
		        });
			}
			// This is a separate if, outside the chain. FM data never matches the cm or pm
			// branches, so a task submits at most one job.
			if("restful".equalsIgnoreCase(protocolType) && "fm".equalsIgnoreCase(col.getData_type()) && ("vpim".equalsIgnoreCase(col.getSrc_type()) ||
					"vim".equalsIgnoreCase(col.getSrc_type()) || "pim".equalsIgnoreCase(col.getSrc_type()))){
				result = executor.submit(new Callable<Integer>() {
					@Override
					public Integer call() {
						int sResult = -1;
						try{
							String vimId = col.getVim_id();
							String nfvo_id = col.getNfvo_id();
							// The outer test limits the final else to src_type vpim, which starts
							// both servers.
							String type = "vim";
							if("vim".equalsIgnoreCase(col.getSrc_type())){
								type = "vim";
							}else if("pim".equalsIgnoreCase(col.getSrc_type())){
								type = "pim";
							}else{
								type = "vpim";
							}
							// The constructor starts each server only once per JVM, so later FM
							// tasks reuse the running servers and only list active alarms.
							new AlarmHttpServer(-1, "/", type, taskVo);
							if("vpim".equalsIgnoreCase(type)){
								 // vpim lists active alarms for both vim and pim under the same
								 // VIM id.
								 VmPmUtil.listActiveAlarms("vim", vimId, nfvo_id);
								 VmPmUtil.listActiveAlarms("pim", vimId, nfvo_id);
							}else{
								VmPmUtil.listActiveAlarms(type, vimId, nfvo_id);
							}
						}catch(Throwable e){
							log.error("AlarmHttpServer error, taskVo=" + taskVo, e);
						}
						return sResult;
					}
				});
			
			}
			// This is logged after submission, even when no branch matched and nothing was
			// submitted.
			log.info(col.getDatasource_name() + " 启动成功");
		} catch (Exception e) {
			log.error("任务处理异常", e);
		}catch (java.lang.NoClassDefFoundError error) {
			error.printStackTrace();
			log.error("任务处理异常" + error.getMessage(), error);
		}
	}
}
