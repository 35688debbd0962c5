/*
 * Contract for looking up SQL text by its identifier.
 */
package com.ericsson.nfvo.icm.service;

public interface ISqlProver {
	String getSql(String sqlId);

}
