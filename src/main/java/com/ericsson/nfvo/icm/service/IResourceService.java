/*
 * Contract for a table manager that also offers DataMap lookups by entity class, a wire-weave step
 * run on an executor, and Message parsers.
 */
package com.ericsson.nfvo.icm.service;

import com.ericsson.nfvo.icm.data.DataMap;
import com.ericsson.nfvo.icm.filter.parser.Parser;
import com.ericsson.nfvo.icm.model.Identifiable;
import com.ericsson.nfvo.icm.model.Message;

import java.util.concurrent.ExecutorService;

public interface IResourceService extends ITableManager{

	public <D extends Identifiable<String>> DataMap<D> dataMapOf(Class<D> clazz);

	public void wireWeave(ExecutorService pool);

	public Parser<Message> parser();
}
