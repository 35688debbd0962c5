/*
 * Declares only a class logger and no methods.
 */
package com.ericsson.nfvo.icm.rm.service;

import org.apache.log4j.Logger;

public class HandleTaskDtl{
	
	private static final Logger logger = Logger.getLogger(HandleTaskDtl.class);

}
