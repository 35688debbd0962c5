/*
 * Decides whether calls are arriving too fast with a sliding window of at most ten time buckets.
 * Each bucket holds the number of getFlowControl calls counted over one interval. getFlowControl
 * counts each call. Once at least one interval has passed since the last bucket was added, it
 * spreads the count over the elapsed buckets through addElement. addElement adds the bucket, sums
 * the window and sets the over-limit flag. The window state belongs to each instance, but the
 * limits are static and shared by all instances.
 */
package com.ericsson.nfvo.icm.collect.util;

import java.util.LinkedList;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * 流量控制校验util类
 * @filename:FlowControlUtil.java
 */
public class FlowControlUtil {
    
    /**
     * Limit settings come from config once per class load.
     */
    private static final Logger logger = Logger.getLogger(FlowControlUtil.class);
    
    /**
     * 链表对象
     */
    private LinkedList data = new LinkedList();    
    
    /**
     * 缓存队列中的数据总量
     */
    private int linkedListTotal = 0;
    
    /**
     * 限流标识，true：超出阈值，false：未超出阈值
     */
    private boolean flowOverFlag = false;
    
    /**
     * 存入队列的上一次时间
     */
    private long lastAddElementTimes = -1;
    
    /**
     * 存入队列的当前时间
     */
    private long currAddElementTimes = -1;
    
    /**
     * 上次存入队列后的调用次数
     */
    private int dealCts = 0;
    
    /**
     * 缓存链表的最大长度
     */
    private static final int LINKEDLISTMAXSIZE = 10;
    
    /**
     * 读取配置失败时使用的默认限流配置
     */
    private static final int FLOWDELAYTIME = 10; //多少秒
    private static final int FLOWORGSECURITY = 4; //组织安全等级
    private static final int FLOWLIMITMAX = 500; //流控次数
    private static final int FLOWLIMITSTIMES = 1000; //时间毫秒
    
    private static final int TIMEINTERVAL = 100; //默认时间间隔（毫秒）

    private static int flowcontrldelaytime = 0;
    private static int flowcontrlorgsecurity = 0; 
    private static int flowcontrlmsglimitmax = 0;
    private static int flowcontrlmsglimittimes = 0;
    
    static{
        // Defaults are only applied when an exception is thrown. A config that parses to zero or a
        // negative value keeps that value here.
        try{
            ResourceBundle resource = ResourceBundle.getBundle("config");
            flowcontrldelaytime = Integer.valueOf(resource.getString("flowcontrl.delaytime"));
            flowcontrlorgsecurity = Integer.valueOf(resource.getString("flowcontrl.orgsecurity"));
            flowcontrlmsglimitmax = Integer.valueOf(resource.getString("flowcontrl.msglimitmax"));
            flowcontrlmsglimittimes = Integer.valueOf(resource.getString("flowcontrl.msglimittimes"));            
        }catch(Exception e){
            logger.error("FlowControlUtil load config error : " +  e);
            // Only settings still at zero or below take a default, so values parsed before the
            // failing key are kept.
            if(flowcontrldelaytime <=0){
                flowcontrldelaytime = FLOWDELAYTIME;
            }
            if(flowcontrlorgsecurity <=0){
                flowcontrlorgsecurity = FLOWORGSECURITY;
            }
            if(flowcontrlmsglimitmax <=0){
                flowcontrlmsglimitmax = FLOWLIMITMAX;
            }
            if(flowcontrlmsglimittimes <=0){
                flowcontrlmsglimittimes = FLOWLIMITSTIMES;
            }
        }
        
    }
    
    public int getFlowContrlDelayTime(){
        return FlowControlUtil.flowcontrldelaytime;
    }
    
    public int getFlowContrlOrgSecurity(){
        return FlowControlUtil.flowcontrlorgsecurity;
    }    
    
    public int getFlowContrlMsgLimitMax(){
        return FlowControlUtil.flowcontrlmsglimitmax;
    }  
    
    public int getFlowContrlMsgLimitTimes(){
        return FlowControlUtil.flowcontrlmsglimittimes;
    }  
    
    public int getLinkedListTotal(){
        return linkedListTotal;
    }
    
    public boolean getFlowControl(){
        // Every call counts itself in dealCts. Only a call that falls at least one interval after
        // the last bucket adds buckets, so calls within an interval return the previous flag
        // unchanged.
        int timeinterval = -1;
        dealCts ++;
        currAddElementTimes = System.currentTimeMillis();
        
        // A limit of 0 or below -1 becomes 500 for every instance, since the field is static. A
        // limit of -1 is left as it is.
        if(FlowControlUtil.flowcontrlmsglimitmax == 0 || FlowControlUtil.flowcontrlmsglimitmax < -1){
            FlowControlUtil.flowcontrlmsglimitmax = FLOWLIMITMAX;
        }
        // A window under 10 ms, zero or negative would give 0 ms per bucket, so it takes the
        // default bucket instead.
        if(FlowControlUtil.flowcontrlmsglimittimes < LINKEDLISTMAXSIZE){
            timeinterval = TIMEINTERVAL;
        } else{
            // With the default 1000 ms window, each bucket covers 100 ms.
            timeinterval = FlowControlUtil.flowcontrlmsglimittimes/LINKEDLISTMAXSIZE;
        }         
        
        System.out.println("timeinterval = " + timeinterval );

        // lastAddElementTimes starts at -1, so the first call always meets this condition.
        if(currAddElementTimes - lastAddElementTimes >= timeinterval){
            System.out.println("currAddElementTimes -lastAddElementTimes = " + (currAddElementTimes - lastAddElementTimes));
            // Number of whole intervals that have passed. For example, 350 ms at 100 ms per
            // interval gives 3.
            int dbl = (int)((currAddElementTimes - lastAddElementTimes)/timeinterval);
            
            System.out.println("db1 = " + dbl );
            // One interval or less: every call since the last add goes into a single bucket.
            if(dbl <= 1 ){
                addElement(dealCts, FlowControlUtil.flowcontrlmsglimitmax);
                logger.info((currAddElementTimes - lastAddElementTimes) + " is normal");
            }else{
                // The average is taken before dbl is capped. For example, 50 calls over 25
                // intervals give 2, and ten buckets of 2 are then added.
                int avgDealCts = dealCts / dbl;
                // A gap longer than the whole window makes the old buckets stale, so the window is
                // emptied and refilled with ten buckets.
                if(dbl > LINKEDLISTMAXSIZE){
                    logger.info((currAddElementTimes - lastAddElementTimes) + " is over " + FlowControlUtil.flowcontrlmsglimittimes + "s");
                    logger.info("need to clear the data linkedlist!!!");
                    data.clear();
                    dbl = LINKEDLISTMAXSIZE;
                } else {
                    logger.info((currAddElementTimes - lastAddElementTimes) + " is over " + timeinterval + "s");
                }
                
                for(int i=0;i<dbl;i++){
                    addElement(avgDealCts,FlowControlUtil.flowcontrlmsglimitmax);
                }
            }
            // The time is read from the clock again rather than reusing currAddElementTimes.
            // dealCts restarts at zero for the next bucket.
            lastAddElementTimes = System.currentTimeMillis();
            dealCts  = 0;
        }
        
        return flowOverFlag;
    }
    
    /**
     * 走链表的addFirst方法，添加元素 
     * @param cts : 元素
     * @param max : 限流阀值
     */
    private void addElement(int cts,int max){
        System.out.println("before add : " + data.toString() + "size ：" + data.size());
        
        // A zero limit passed in is treated as the default of 500.
        if(max==0){ max = FLOWLIMITMAX;}
        // The tail is dropped when the window is full, or while the flag is set, so a throttled
        // window never grows.
        if(!data.isEmpty() && (data.size() == LINKEDLISTMAXSIZE || flowOverFlag)){data.removeLast();}//达到最大长度或已限流时，删除末尾的元素
        data.addFirst(cts);
        getElementTotals();
        
        // Only a total strictly above the limit sets the flag. For example, ten buckets of 60 give
        // 600, which exceeds 500, while a total of exactly 500 clears the flag.
        if(linkedListTotal > max){
            flowOverFlag = true;
        }else{
            flowOverFlag = false;
        }
        
        System.out.println("after add : " + data.toString() + "size ：" + data.size());
        System.out.println("");
    }
    
    /**
     * 内部方法
     * 计算缓存链表数据总量
     */
    private void getElementTotals(){
        // Sums the boxed Integer counts by parsing each element's string form. The result replaces
        // linkedListTotal.
        int tmp = 0;
        for(int i=0;i< data.size();i++){
            tmp +=  (Integer.valueOf(data.get(i).toString())).intValue();
        }
        linkedListTotal = tmp;
    }
    
}
