/*
 * A parameter failure for a missing object. It builds a ParamException and then replaces code 4000
 * with 4001 and the matching text. No constructor here sets ParamException's content message, so
 * getMessage returns its default.
 */
package com.ericsson.nfvo.icm.exception.params;

import com.ericsson.nfvo.icm.exception.ErrorCode;
import com.ericsson.nfvo.icm.exception.ErrorMsg;

/**
 *
 * ObjNotExistException class, 表示所请求的对象不存在.
 *
 */
public class ObjNotExistException extends ParamException {

  private static final long serialVersionUID = 7444706761511527651L;

    public ObjNotExistException(Throwable t) {
        super(t);
        this.code = ErrorCode.OBJ_NONEXIST_ERROR;
        this.errorMsg = ErrorMsg.OBJ_NONEXIST_MSG;
    }
    
    public ObjNotExistException() {
        this.code = ErrorCode.OBJ_NONEXIST_ERROR;
        this.errorMsg = ErrorMsg.OBJ_NONEXIST_MSG;
    }

}
