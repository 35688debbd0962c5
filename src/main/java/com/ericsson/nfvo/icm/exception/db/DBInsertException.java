/*
 * A database insert failure wrapping its cause. After DBException's constructor runs, it is
 * retagged with code 1100 and "db insert error".
 */
package com.ericsson.nfvo.icm.exception.db;

import com.ericsson.nfvo.icm.exception.ErrorCode;
import com.ericsson.nfvo.icm.exception.ErrorMsg;

/**
 *
 * DBInsertException class, 表示db插入异常.
 *
 */
public class DBInsertException extends DBException {

  private static final long serialVersionUID = 6945644003693884642L;

    public DBInsertException(Throwable t) {
        super(t);
        this.code = ErrorCode.DB_INSERT_ERROR;
        this.errorMsg = ErrorMsg.DB_INSERT_MSG;
    }

}
