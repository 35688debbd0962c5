/*
 * Groups the short string codes used across the collector into nested holder classes, so callers
 * compare against named constants. TaskDtl, for example, defaults its switches to
 * SwitchConstant.NO, and ExceptionJob tests a task's class against resClass.PIM_CHANGE.
 */
package com.ericsson.nfvo.icm.rm;

public class CltConstants {

    /**
     * Datasource name; MyTestMain passes the same literal to getDatasource.
     */
    public static final String DB_CONN_NAME = "icm_nfvo";

    public static class EventState {
        public static final String PERIOD = "I";
        public static final String EVENT = "E";
    }

    /**
     * Several codes repeat across groups: INIT equals EventState.PERIOD, and CompareFlag.NEW
     * equals SwitchConstant.NO. A stored value therefore only has meaning together with the field
     * it came from.
     */
    public static class RunState{
        public static final String INIT = "I";
        public static final String WAIT = "U";
        public static final String RUNNING = "R";
        public static final String COMPLETE = "S";
        public static final String SUSPENDING = "P";
        public static final String ERROR = "F";
    }
    public static class CompareFlag {
        public static final String NEW = "N";
        public static final String REDISCOVERY = "R";
        public static final String REMOVE = "D";
    }
    public static class SwitchConstant {
        public static final String YES = "Y";
        public static final String NO = "N";
    }
    public static class restQryType {
           public static final String PIM = "pim";//physical
           public static final String VIM = "vim";//virtual
    }
    public static class resClass{
        public static final String PIM_CHANGE = "pimCmResChanges";//physical
        public static final String RES_POOL_CHANGE = "vimCmRespool";//virtual
        public static final String VM_CHANGE = "vimCmVmChanges";//virtual
        public static final String ALL_VIM_RES="ListResDetails"; //virtual all resource
    }
}
