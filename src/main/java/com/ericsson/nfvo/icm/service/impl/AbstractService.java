/*
 * Base for database-backed services: holds a JdbcTemplate, a TransactionTemplate and a map of SQL
 * statements by id, all set through setters rather than the constructor.
 */
package com.ericsson.nfvo.icm.service.impl;

import com.ericsson.nfvo.icm.service.ISqlProver;

import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.support.TransactionTemplate;

public abstract class AbstractService implements ISqlProver {

	private Map<String, String> sql;

	protected JdbcTemplate jdbcTemplate;

	protected TransactionTemplate newTransactionTemplate;

	/**
	 * Plain map lookup, so an id missing from the configured map yields null; calling this before
	 * setSql throws a NullPointerException.
	 */
	@Override
	public String getSql(String sqlId) {
		return sql.get(sqlId);
	}

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public void setSql(Map<String, String> sql) {
		this.sql = sql;
	}

	public void setNewTransactionTemplate(TransactionTemplate newTransactionTemplate) {
		this.newTransactionTemplate = newTransactionTemplate;
	}



}
