/*
 * A checked exception that carries an ErrorCode, an ErrorMsg and an optional extend string
 * alongside the usual message and cause. Subclasses call a super constructor and then assign the
 * protected fields, and toString joins everything. For new IcmException(ErrorCode.DB_ERROR,
 * ErrorMsg.DB_MSG) it gives "exception:com.ericsson.nfvo.icm.exception.IcmException errorCode:1000
 * errorMsg:some db operate error extend:nullcause:null".
 */
package com.ericsson.nfvo.icm.exception;

import java.io.Serializable;

/**
 *
 * IcmException класс, описывающий исключительные ситуации текущей задачи.
 *
 */
public class IcmException extends Exception implements Serializable {

  private static final long serialVersionUID = -3512917055164273286L;

	protected ErrorCode code;
	protected ErrorMsg errorMsg;
	protected String extend;

    public IcmException(ErrorCode errorCode, ErrorMsg errorMsg) {
        this.code = errorCode;
        this.errorMsg = errorMsg;
    }

    public IcmException(ErrorCode errorCode, ErrorMsg errorMsg, String extend) {
        this.code = errorCode;
        this.errorMsg = errorMsg;
        this.extend = extend;
    }

    /**
     * code and errorMsg stay null unless a subclass assigns them. Throwable sets the message to
     * the cause's toString.
     */
    public IcmException(Throwable t) {
        super(t);
    }

    public IcmException() {
        super();
    }
    
    public IcmException(String msg) {
        super(msg);
    }
	
    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append("exception:");
        sb.append(super.toString());
        sb.append(" errorCode:");
        sb.append(code);
        sb.append(" errorMsg:");
        sb.append(errorMsg);
        sb.append(" extend:");
        sb.append(extend);
        sb.append("cause:");
        sb.append(this.getCause());

        return sb.toString();
    }

}
