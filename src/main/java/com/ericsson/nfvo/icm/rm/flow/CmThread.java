package com.ericsson.nfvo.icm.rm.flow;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Base for the job threads. It holds the run and stop flags and a failure counter that subclasses
 * check through testErrorThreshold.
 */
public class CmThread extends Thread {
    /** The threshold for thread handle failed. if the failed count exceeds it then the thread will be aborted */
    public static final int ERROR_THRESHOLD = 20;

    /** The failed count of running */
    protected int handleFailCount;

    /** The flag for running */
    private boolean isRunning = true;

    /**
     * Flag the thread stoped
     */
    private boolean isStopped;

    protected String threadName = "";
    protected int threadId = -1;
    /** The message for failed each time */
    protected String errMsg = "";


    protected HashMap<String, String> threadParamMap;

    /**
     * @return the threadParamMap
     */
    public HashMap<String, String> getThreadParamMap() {
        return threadParamMap;
    }

    /**
     * @param threadParamMap the threadParamMap to set
     */
    public void setThreadParamMap(HashMap<String, String> threadParamMap) {
        this.threadParamMap = threadParamMap;
    }

    public String getThreadName() {
        return threadName;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }

    /**
     * Reads the same flag as isRunning.
     */
    public boolean isStart() {
        return isRunning;
    }

    public boolean isStopped() {
        return isStopped;
    }

    /**
     * Only sets isStopped. It neither interrupts the thread nor clears isRunning, so a subclass
     * has to check isStopped itself.
     */
    public void stopItself() {
        isStopped = true;
    }

    public void forceStopThread() {

    }

    protected long pipeInstId = -1;

    private static Logger logger = Logger.getLogger(CmThread.class);

    /**
     * Logs and counts every failure and returns true once the count exceeds ERROR_THRESHOLD, which
     * is the 21st failure. The count is never reset here, and stopping the thread is up to the
     * caller.
     */
    protected boolean testErrorThreshold(Throwable e) {
        this.handleFailCount++;
        boolean isMoreThanThreshold = false;
        this.errMsg = e.getMessage();
        logger.error(this.errMsg, e);

        if (this.handleFailCount > ERROR_THRESHOLD) {
            logger.error("More than error threshode [" + ERROR_THRESHOLD + "] the thread [" + this.threadName
                    + "] will be aborted!cause by:" + e.getMessage());
            isMoreThanThreshold = true;
        }
        return isMoreThanThreshold;
    }

}
