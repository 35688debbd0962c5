/*
 * A database query failure wrapping its cause. After DBException's constructor runs, it is
 * retagged with code 1400 and "db query error".
 */
package com.ericsson.nfvo.icm.exception.db;

import com.ericsson.nfvo.icm.exception.ErrorCode;
import com.ericsson.nfvo.icm.exception.ErrorMsg;

/**
 *
 * DBQueryExcpetion class, 表示db查询异常.
 *
 */
public class DBQueryExcpetion extends DBException {

  private static final long serialVersionUID = -7367261210971040630L;

    public DBQueryExcpetion(Throwable t) {
        super(t);
        this.code = ErrorCode.DB_QUERY_ERROR;
        this.errorMsg = ErrorMsg.DB_QUERY_MSG;
    }
}
