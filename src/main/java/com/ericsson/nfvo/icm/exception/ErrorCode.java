package com.ericsson.nfvo.icm.exception;

import java.io.Serializable;

/**
 *
 * IcmException need a error code. the format of code is used four digit
 * the first digit is used for code index.
 *
 */
public class ErrorCode implements Serializable {

  /**
   * Codes are four digits and the first digit names the group: 0 start, 1 database, 2 parse, 3
   * FTP, 4 parameter checks. In the database codes the second digit picks the operation, e.g. 1400
   * is database group, query.
   */
  private static final long serialVersionUID = 3614964276082321407L;

    private final String code;

    //Description ErrorCode for system Start
    public static ErrorCode AGENT_START_ERROR = new ErrorCode("0000"); // agent start error

    //Description ErrorCode for IO Module
    public static ErrorCode DB_ERROR = new ErrorCode("1000"); // database error
    public static ErrorCode DB_INSERT_ERROR = new ErrorCode("1100"); // db insert error
    public static ErrorCode DB_DELETE_ERROR = new ErrorCode("1200"); // db delete error
    public static ErrorCode DB_UPDATE_ERROR = new ErrorCode("1300"); // db update error
    public static ErrorCode DB_QUERY_ERROR = new ErrorCode("1400"); // db query error
    
    public static ErrorCode PARSE_ERROR = new ErrorCode("2000"); // parse error
    public static ErrorCode FTP_ERROR = new ErrorCode("3000"); // FTP ERROR

    //Description ErrorCode for boundary inspection
    public static ErrorCode PARAM_ERROR = new ErrorCode("4000"); // param error
    public static ErrorCode OBJ_NONEXIST_ERROR = new ErrorCode("4001"); // obj NOT exist error
    public static ErrorCode OBJ_TYPE_ERROR = new ErrorCode("4002"); // obj type error
    public static ErrorCode BUSI_PROCESS_ERROR = new ErrorCode("4003"); // business process error
    public static ErrorCode DATATYPE_CONVERT_ERROR = new ErrorCode("4004"); // datatype error
    public static ErrorCode FILE_RW_ERROR = new ErrorCode("4005"); // file read / write error

    //Description ErrorCode for ignore
    public static ErrorCode IGNORE_ERROR = new ErrorCode("0000"); // ignore error
    
    /**
     * Private, so the public constants are the only instances. IGNORE_ERROR and AGENT_START_ERROR
     * both hold "0000", so toString cannot tell them apart. A deserialized copy is a new object,
     * so == against a constant is false after serialization.
     */
    private ErrorCode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        // Printed raw after " errorCode:" in IcmException.toString.
        return code;
    }

}
