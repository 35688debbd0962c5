/*
 * A database delete failure wrapping its cause. It starts as a DBException and then overrides the
 * code to 1200 and the message to "db delete error".
 */
package com.ericsson.nfvo.icm.exception.db;

import com.ericsson.nfvo.icm.exception.ErrorCode;
import com.ericsson.nfvo.icm.exception.ErrorMsg;

import java.io.Serializable;

/**
 *
 * DBDeleteException class, 表示db删除异常.
 *
 */
public class DBDeleteException extends DBException implements Serializable {

  private static final long serialVersionUID = -4180303560733884131L;

    public DBDeleteException(Throwable t) {
        super(t);
        this.code = ErrorCode.DB_DELETE_ERROR;
        this.errorMsg = ErrorMsg.DB_DELETE_MSG;
    }

}
