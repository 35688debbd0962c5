/*
 * An exception carrying a count and its own message, tagged by both constructors with code 4001
 * and the object-not-exist text. getMessage returns the msg given to the constructor instead of
 * Throwable's message, so a wrapped cause's text is not reported there. The inherited toString
 * shows msg after the class name.
 */
package com.ericsson.nfvo.icm.exception.commond;

import com.ericsson.nfvo.icm.exception.ErrorCode;
import com.ericsson.nfvo.icm.exception.ErrorMsg;
import com.ericsson.nfvo.icm.exception.IcmException;

/**
 *
 * CMDException 几种类型模块方法的异常；
 *
 */
public class CMDException extends IcmException {
    
    private int count = 0;
    private String message = "";

    private static final long serialVersionUID = 7444706761511527651L;

    public CMDException(Throwable t, int count, String msg) {
        super(t);
        this.code = ErrorCode.OBJ_NONEXIST_ERROR;
        this.errorMsg = ErrorMsg.OBJ_NONEXIST_MSG;
        this.count = count;
        this.message = msg;
    }
    
    public CMDException(int count, String msg) {
        this.code = ErrorCode.OBJ_NONEXIST_ERROR;
        this.errorMsg = ErrorMsg.OBJ_NONEXIST_MSG;
        this.count = count;
        this.message = msg;
    }
    
    public int getCount(){
        return this.count;
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
