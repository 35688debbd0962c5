/*
 * A file read or write failure, built through IcmException's code-and-message constructor with
 * code 4005 and FILE_RW_MSG. It carries neither a cause nor a Throwable message.
 */
package com.ericsson.nfvo.icm.exception.io;

import com.ericsson.nfvo.icm.exception.ErrorCode;
import com.ericsson.nfvo.icm.exception.ErrorMsg;
import com.ericsson.nfvo.icm.exception.IcmException;

/**
 *
 * PropertiesException class, 表示文件读写异常.
 *
 */
public class PropertiesException extends IcmException {

  private static final long serialVersionUID = -1382287298484016636L;

    public PropertiesException() {
        super(ErrorCode.FILE_RW_ERROR, ErrorMsg.FILE_RW_MSG);
    }
}
