/*
 * An XML parse failure with code 2000 and "parse xml error". It carries no cause, and Throwable's
 * message stays null.
 */
package com.ericsson.nfvo.icm.exception.io;

import com.ericsson.nfvo.icm.exception.ErrorCode;
import com.ericsson.nfvo.icm.exception.ErrorMsg;
import com.ericsson.nfvo.icm.exception.IcmException;

/**
 *
 * XMLException class, 表示 XML 解析异常.
 *
 */
public class XMLException extends IcmException {

  private static final long serialVersionUID = -1382287298484016636L;

    public XMLException() {
        this.code = ErrorCode.PARSE_ERROR;
        this.errorMsg = ErrorMsg.PARSE_MSG;
    }
}
