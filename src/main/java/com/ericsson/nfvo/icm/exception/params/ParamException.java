/*
 * A parameter failure with code 4000 and "param error", plus an optional content message that
 * replaces Throwable's. IcmException.toString already prints getMessage through
 * Throwable.toString, so the content appears twice. For example, new ParamException("bad id") ends
 * with "...ParamException: bad id errorCode:4000 errorMsg:param error extend:nullcause:null
 * [content]:bad id".
 */
package com.ericsson.nfvo.icm.exception.params;

import com.ericsson.nfvo.icm.exception.ErrorCode;
import com.ericsson.nfvo.icm.exception.ErrorMsg;
import com.ericsson.nfvo.icm.exception.IcmException;

/**
 *
 * ParamException class, 表示参数异常.
 *
 */
public class ParamException extends IcmException {

  private static final long serialVersionUID = 5297086696016952083L;

    private String message = "";
	
    public ParamException(Throwable t) {
        super(t);
        this.code = ErrorCode.PARAM_ERROR;
        this.errorMsg = ErrorMsg.PARAM_MSG;
    }

    public ParamException() {
        this.code = ErrorCode.PARAM_ERROR;
        this.errorMsg = ErrorMsg.PARAM_MSG;
    }
    
    public ParamException(String message) {
        this.code = ErrorCode.PARAM_ERROR;
        this.errorMsg = ErrorMsg.PARAM_MSG;
        this.message = message;
    }
    
    @Override
    public String toString() {
        return super.toString() + " [content]:" + message;
    }
    
    @Override
    public String getMessage() {
        return this.message;
    }
}
