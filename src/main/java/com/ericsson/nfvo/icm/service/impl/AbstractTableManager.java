/*
 * Keeps a registry of ITable instances and their loaded row lists, both keyed by the entity
 * class's fully qualified name in concurrent maps. Subclasses register tables from init(), which
 * the constructor runs, and later store loaded lists through addTableData. dataOf and tableOf then
 * return them cast back to the caller's types, or null when nothing is stored under that class.
 */
package com.ericsson.nfvo.icm.service.impl;

import com.ericsson.nfvo.icm.data.ITable;
import com.ericsson.nfvo.icm.model.Identifiable;
import com.ericsson.nfvo.icm.service.ITableManager;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public abstract class AbstractTableManager extends AbstractService implements ITableManager {
	private final static Logger logger = Logger
			.getLogger(AbstractTableManager.class);

	protected final Map<String, Object> tables = new ConcurrentHashMap<String, Object>();

	protected final Map<String, Object> tableDatas = new ConcurrentHashMap<String, Object>();

	protected final Set<Class<?>> tableClasses = new HashSet<Class<?>>();

	/**
	 * init() runs inside this constructor, before any subclass field initialisers or constructor
	 * bodies, so an override may only use the maps declared here.
	 */
	public AbstractTableManager() {
		init();
	}

	protected abstract void init();

	public <I, D extends Identifiable<I>> void registerTable(Class<D> clazz,
			ITable<I, D> table) {
		this.tables.put(clazz.getName(), table);
		this.tableClasses.add(clazz);
	}

	@Override
	public <I, D extends Identifiable<I>> List<D> dataOf(Class<D> clazz) {
		Object data = this.tableDatas.get(clazz.getName());
		if (data != null) {
			return (List<D>) data;
		}
		return null;
	}

	public <I, D extends Identifiable<I>> void unregisterTable(Class<D> clazz) {
		this.tableDatas.remove(clazz.getName());
		this.tables.remove(clazz.getName());
	}

	public <I, D extends Identifiable<I>> ITable<I, D> tableOf(
			Class<D> clazz) {
		Object obj = this.tables.get(clazz.getName());
		if (obj != null && obj instanceof ITable) {
			return (ITable<I, D>) obj;
		}
		return null;
	}

	protected <I, D extends Identifiable<I>> void addTableData(Class<D> clazz,
			List<D> data) {
		logger.info("className="+clazz.getSimpleName()+"add tableDataMap dataSize="+data.size());
		this.tableDatas.put(clazz.getName(), data);
	}
}
