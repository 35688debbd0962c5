/*
 * Contract for a record table: load rows from the database or a file, save to a file, expose its
 * Kryo instance, and link records through the resource service.
 */
package com.ericsson.nfvo.icm.data;

import com.ericsson.nfvo.icm.model.Identifiable;
import com.ericsson.nfvo.icm.service.IResourceService;
import com.esotericsoftware.kryo.Kryo;

import java.io.IOException;
import java.util.List;

public interface ITable<I, D extends Identifiable<I>> {
	
	List<D> loadFromDB();
	
	List<D> loadFromFile(String fileName) throws IOException;
	
	void save(List<D> data, String fileName) throws IOException;
	
	Kryo getMarsh();
	
	void wireWeave(IResourceService resourceService);
}
