/*
 * The base database exception, with code 1000 and "some db operate error". The delete, insert and
 * query subclasses call its constructor and then overwrite both fields with their own values.
 */
package com.ericsson.nfvo.icm.exception.db;

import com.ericsson.nfvo.icm.exception.ErrorCode;
import com.ericsson.nfvo.icm.exception.ErrorMsg;
import com.ericsson.nfvo.icm.exception.IcmException;

/**
 *
 * DBException class, 表示db异常.
 *
 */
public class DBException extends IcmException {

  private static final long serialVersionUID = 5610629371855619450L;

    public DBException(Throwable t) {
        super(t);
        this.code = ErrorCode.DB_ERROR;
        this.errorMsg = ErrorMsg.DB_MSG;
    }

    public DBException() {
        this.code = ErrorCode.DB_ERROR;
        this.errorMsg = ErrorMsg.DB_MSG;
    }
}
