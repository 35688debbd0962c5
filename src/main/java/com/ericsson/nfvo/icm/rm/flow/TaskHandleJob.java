/*
 * Runs a background loop that starts waiting tasks and hands them to MsgHandleService for sending.
 * It first spins until RunParam.needHandleLastTaskFlag is false. Then, every five seconds, it
 * fetches getWaitTasks and, for each task, opens a transaction, marks the task running, sends it
 * and commits. A task with a batch number is admitted only while RunParam.allBatchMap holds no
 * batch, or the same batch, for its VIM. MonitorJob removes that entry when the batch finishes,
 * which lets the next batch through.
 */
package com.ericsson.nfvo.icm.rm.flow;

import com.ericsson.nfvo.icm.rm.RunParam;
import com.ericsson.nfvo.icm.rm.domain.Task;
import com.ericsson.nfvo.icm.rm.service.MsgHandleService;
import com.ericsson.nfvo.icm.rm.service.TaskService;
import com.ericsson.nfvo.icm.util.DBUtility;
import com.ericsson.nfvo.icm.util.DatasourceManager;
import com.ericsson.nfvo.icm.util.StringUtil;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionException;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

public final class TaskHandleJob extends CmThread{
	private TaskService taskServ = null;
	private MsgHandleService msgServ = null;
	private static final Logger logger = Logger.getLogger(TaskHandleJob.class);
	private String isSim = "N";
	public void run() {
		//wait until the last tasks have been handled
		while(RunParam.needHandleLastTaskFlag);
			
		String[] params = new String[0];
		List<Task> taskList = null;
		this.taskServ = new TaskService();
		this.msgServ = new MsgHandleService();
		logger.info("Execute TaskHandleJob....");
		while(super.isRunning()) {
			taskList = this.taskServ.getTasks("getWaitTasks",new String[0]);
			if(taskList != null && taskList.size() > 0) {
				PlatformTransactionManager tran=null;
				DefaultTransactionDefinition  def = null;
				TransactionStatus status = null;
				for(Task task:taskList) {					
					//分批处理
					//判断Vim任务批次是否与已处理的一致
					String vimBatchNo = "";
					String vimId = "";
					
					boolean sendTaskDtl2Mq = true;//标记任务明细是否成功发送到消息队列中
					vimBatchNo = task.getBatchNo();
					
					//get transManager from datasourceManager
					tran = new DataSourceTransactionManager(DatasourceManager.getInstance().getDatasource("icm_nfvo"));
					def = new DefaultTransactionDefinition();
					/*PROPAGATION_REQUIRED:如果当前没有事务，就新建一个事务
					                    ，如果已经存在一个事务中，加入到这个事务中。一般选择默认值
					*/
				    def.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
				      
				    //getTransaction
					status = tran.getTransaction(def); 
					
					params = new String[] {task.getTaskId()};
					// Tasks with no batch number skip the per-VIM gate. pimCmResChanges tasks are
					// sent detail by detail, and the task is closed as S at once when runTask2mq
					// returns false. Other tasks are sent only if they carry respText; otherwise
					// they are marked running with nothing sent.
					if(StringUtil.isEmpty(vimBatchNo)) {//无vim id  兼容 之前就是 直接就跑任务
						DBUtility.update("runTask", params);
						
						if("pimCmResChanges".equals(task.getResClass())){
							sendTaskDtl2Mq = this.msgServ.runTask2mq(task,"N","N");
							if(!sendTaskDtl2Mq){
								DBUtility.update("finishTask",new String[]{"S","",task.getTaskId()});
							}							
						}else if(!StringUtil.isEmpty(task.getRespText())){
							msgServ.sendKafkaMsgForVim(task,"N","N");
						}
							
					}else{//vimId存在  
						//1.判断是否是当前运行的批次的任务
						//1-1 如果已经在map里  从里面取 然后和当前任务批次比较
						String existBatchNo = "";
						// batchNo has the form vimId_batch, e.g. "vim1_7" gives vimId "vim1" and
						// batch "7"; a batchNo without "_" throws ArrayIndexOutOfBoundsException
						// here.
						String currBatchNo= vimBatchNo.split("_")[1];
						vimId = vimBatchNo.split("_")[0];
						// Locking the map makes the check and put one step among threads that lock
						// it too. A task whose VIM is running another batch is rolled back
						// unchanged and waits for a later pass.
						synchronized(RunParam.allBatchMap){
							if(RunParam.allBatchMap.get(vimId)==null){//第一次添加
								RunParam.allBatchMap.put(vimId, currBatchNo);
							}else{
								existBatchNo = RunParam.allBatchMap.get(vimId);
								if(!existBatchNo.equals(currBatchNo)){//如果已经存在的和当前的不一致  就跳过
									logger.warn("It handle the batch no:"+existBatchNo+" now,can't handle batch no:"+currBatchNo);
									tran.rollback(status);
									continue;
								}
							}
						}
						//2  去修改任务表
						DBUtility.update("runTask", params);
							//3-2 向Vim节点发送消息
							sendTaskDtl2Mq=msgServ.runTask2mq(task,"N","N");
							//3-3 更新任务状态
							if(!sendTaskDtl2Mq) {
								//3-4 更新状态
								DBUtility.update("finishTask",new String[]{"S","",task.getTaskId()});
							}					
						
					}
					
					//commit the tran
				    try {
					    tran.commit(status);
					}
					catch (TransactionException e) {
						// A failed commit is logged and the loop moves on to the next task. The failed
						// commit has already ended the transaction, which then takes no rollback.
						if(!status.isCompleted())
							tran.rollback(status);
						logger.error("Run task commit error:"+e.getMessage(),e);
					}    
				}
			}
			//sleep 5 s
			try {
				// An interrupt is only logged; the loop stops only when isRunning returns false.
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				logger.error("CmKafkaProducer sleep error:"+e.getMessage(),e);
			}
		}
	}
	public static void main(String[] args) throws Exception{
		
	    
	}

}
