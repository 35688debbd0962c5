/*
 * Holds the fixed texts that IcmException and its subclasses pair with an ErrorCode. Each constant
 * wraps one message string, and IcmException.toString prints it through this class's toString
 * after "errorMsg:".
 */
package com.ericsson.nfvo.icm.exception;

import java.io.Serializable;

/**
 *
 * IcmException need a ErrorMsg. the format of msg is used string.
 *
 */
public class ErrorMsg implements Serializable {

  private static final long serialVersionUID = -6269499964621436673L;

    private final String msg;

    //Description for system Start process
    public static ErrorMsg AGENT_START_MSG = new ErrorMsg("start agent failed");

    //Description for IO Module
    public static ErrorMsg DB_MSG = new ErrorMsg("some db operate error");
    public static ErrorMsg DB_INSERT_MSG = new ErrorMsg("db insert error");
    public static ErrorMsg DB_DELETE_MSG = new ErrorMsg("db delete error");
    public static ErrorMsg DB_UPDATE_MSG = new ErrorMsg("db update error");
    public static ErrorMsg DB_QUERY_MSG = new ErrorMsg("db query error");
    
    public static ErrorMsg PARSE_MSG = new ErrorMsg("parse xml error");
    public static ErrorMsg FILE_RW_MSG = new ErrorMsg("parse file error");
    public static ErrorMsg FTP_MSG = new ErrorMsg("ftp error");

    //Description for boundary inspection
    public static ErrorMsg PARAM_MSG = new ErrorMsg("param error");
    public static ErrorMsg OBJ_NONEXIST_MSG = new ErrorMsg("object not exist error");
    public static ErrorMsg OBJ_TYPEERROR_MSG = new ErrorMsg("object type error");
    
    //Description for ignore
    public static ErrorMsg IGNORE_MSG = new ErrorMsg("some ignore exception ");
    

    /**
     * The constructor is private, so the constants declared here are the only instances. toString
     * returns the stored text unchanged, and that text is what appears in exception output.
     */
    private ErrorMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return msg;
    }
    
}
