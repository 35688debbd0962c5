/*
 * A database update failure wrapping its cause, with code 1300 and "db update error". It extends
 * IcmException directly, so a catch of DBException does not catch it.
 */
package com.ericsson.nfvo.icm.exception.db;

import com.ericsson.nfvo.icm.exception.ErrorCode;
import com.ericsson.nfvo.icm.exception.ErrorMsg;
import com.ericsson.nfvo.icm.exception.IcmException;

/**
 *
 * DBUpdateException class, 表示db更新异常.
 *
 */
public class DBUpdateException extends IcmException {

  private static final long serialVersionUID = 7929195213689634115L;

    public DBUpdateException(Throwable t) {
        super(t);
        this.code = ErrorCode.DB_UPDATE_ERROR;
        this.errorMsg = ErrorMsg.DB_UPDATE_MSG;
    }

}
