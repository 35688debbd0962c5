/*
 * Contract for a registry of ITable instances keyed by entity class, with a bulk load run on an
 * executor and access to each class's loaded rows.
 */
package com.ericsson.nfvo.icm.service;

import com.ericsson.nfvo.icm.data.ITable;
import com.ericsson.nfvo.icm.model.Identifiable;

import java.util.List;
import java.util.concurrent.ExecutorService;

public interface ITableManager {

	void load(ExecutorService pool);

	public <I, D extends Identifiable<I>> void registerTable(Class<D> clazz,
			ITable<I, D> table);

	public <I, D extends Identifiable<I>> ITable<I, D> tableOf(Class<D> clazz);

	public <I, D extends Identifiable<I>> List<D> dataOf(Class<D> clazz);

}
