/*
 * Runs a background loop that closes tasks and batches once their detail rows have ended. Every
 * five seconds while CmThread reports it running, it reads the waiting batches and checks each
 * batch's tasks. When every counted task is done, it writes finishBatch and removes the VIM's
 * entry from RunParam.allBatchMap, which TaskHandleJob uses to let one batch per VIM run at a
 * time. It then re-checks tasks from getChangeRunTasks. checkFinishTaskDtl is the shared step that
 * closes a task as S or F.
 */
package com.ericsson.nfvo.icm.rm.flow;

import com.ericsson.nfvo.icm.rm.RunParam;
import com.ericsson.nfvo.icm.rm.domain.Task;
import com.ericsson.nfvo.icm.rm.domain.TaskDtl;
import com.ericsson.nfvo.icm.rm.service.TaskBatchService;
import com.ericsson.nfvo.icm.rm.service.TaskDtlService;
import com.ericsson.nfvo.icm.rm.service.TaskService;
import com.ericsson.nfvo.icm.util.DBUtility;
import com.ericsson.nfvo.icm.util.StringUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

public class MonitorJob extends CmThread{
	private TaskBatchService taskBatchServ = null;
	private TaskService taskServ = null;
	private TaskDtlService taskDtlServ = null;
	private static final Logger logger = Logger.getLogger(MonitorJob.class);
	
	/**
	 * The services are created inside run, so they exist only for the thread that executes it.
	 */
	public void run() {
		List<Task> taskList = null;
		List<HashMap<String,String>> taskBatchList = null;
		this.taskServ = new TaskService();
		this.taskDtlServ = new TaskDtlService();
		this.taskBatchServ = new TaskBatchService();
		logger.info("Execute MonitorJob....");
		while(super.isRunning()) {
			taskBatchList = this.taskBatchServ.getTaskBatch("getWaitBatchs");
			if(taskBatchList!=null&&!taskBatchList.isEmpty()) {					
				for(HashMap<String,String>batchMap:taskBatchList) {
					boolean isFinish = true;
					String batchNo=batchMap.get("BATCH_NO");
					String taskCnt =batchMap.get("TASK_CNT");
					taskList = this.taskServ.getTasks("getAllTasksByBatchNo",new String[] {batchNo});
					int succCnt = 0;
					if(taskList != null && !taskList.isEmpty()) {
						List<TaskDtl>taskDtlList = null;
						for (Task task:taskList) {
							//判断task
							if(!("S".equals(task.getExecState())||"F".equals(task.getExecState()))) {
								if(StringUtil.isEmpty(task.getRespText())) {
									taskDtlList = this.taskDtlServ.getTaskDtlByTaskId(task.getTaskId());
									// A null detail list leaves isFinish as it was, and the task
									// still counts toward succCnt.
									if(taskDtlList != null) {
										isFinish = this.checkFinishTaskDtl(task.getTaskId(), taskDtlList);
										if(!isFinish){
											// The first unfinished task ends the scan of this
											// batch, so succCnt falls short and isFinish stays
											// false.
											break;
										}
									}
								}
								succCnt++;
							}else {
								succCnt++;
								continue;
							}
						}
					}
					//判断task dtl是不是已经结束
					if(isFinish &&(succCnt+"").equals(taskCnt)){
						DBUtility.update("finishBatch", new String[]{"S", "", batchNo});
						// batchNo has the form vimId_batch, split the same way as in
						// TaskHandleJob; a batchNo without "_" yields the whole string as vimId.
						String vimId = batchNo.split("_")[0];
						if(RunParam.allBatchMap.get(vimId)!=null){
							RunParam.allBatchMap.remove(vimId);
						}
					}
				}
			}
			// Tasks from getChangeRunTasks are closed the same way, but no batch is touched here.
			taskList = this.taskServ.getTasks("getChangeRunTasks",null);
			if (taskList != null && !taskList.isEmpty()) {
				List<TaskDtl> taskDtlList = null;
				for (Task task : taskList) {
					if (StringUtil.isEmpty(task.getRespText())) {
						taskDtlList = this.taskDtlServ.getTaskDtlByTaskId(task.getTaskId());
						if (taskDtlList != null) {
							this.checkFinishTaskDtl(task.getTaskId(), taskDtlList);
						}
					}
				}
			}
			
			//sleep 5 s
			try {
				// An interrupt is only logged; the loop ends only when isRunning returns false.
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				logger.error("MonitorJob sleep error:"+e.getMessage(),e);
			}
		}
	}

	/**
	 * description:判断所有的Task Dtl是否全部都完成了执行
	 * @param taskDtlList
	 * @return
	 */
	private boolean checkFinishTaskDtl(String taskId, List<TaskDtl> taskDtlList) {
		//任务明细表中状态为S或F的记录是已结束的
		boolean isFinish = true;
		// The first detail not in S or F leaves the task open. If all are S or F, the task gets F
		// when any detail is F and S otherwise; an empty list closes it as S. The same description
		// text is written in both cases.
		boolean isErr = false;
		String execState = "S";
		for(TaskDtl taskDtl:taskDtlList) {
			if(!(("S").equals(taskDtl.getExecState()) || ("F").equals(taskDtl.getExecState()))) {
				isFinish = false;
				break;
			}else if(("F").equals(taskDtl.getExecState())){
				isErr = true;
			}
		}
		if(isFinish) {
			if(isErr){
				execState = "F";
			}
			DBUtility.update("finishTask", new String[]{execState,"Some task dtl handle error",taskId});
		}
		return isFinish;
	}

	/**
	 * description:查询batch的exist_flag
	 * @param batchNo
	 * @return
	 */
	private int checkFinishTaskByBatch(String batchNo) {
		int iRet = 0;
		List<String> existFlags = DBUtility.query("checkFinishTaskByBatch", new String[] {batchNo}, new RowMapper<String>() {
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				String count = "0";
				if(rs!=null) {
					count =rs.getString("exist_flag");
				}
				return count;
			}
		});
		// The flag comes from the first row; an empty result makes get(0) throw
		// IndexOutOfBoundsException, and a non-numeric flag makes parseInt throw.
		iRet = Integer.parseInt(existFlags.get(0));
		return iRet;
	}

}
