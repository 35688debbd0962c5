/*
 * Indexes records by their string ID and keeps a set of the same IDs; a null list gives an empty
 * index, and a repeated ID keeps the last record.
 */
package com.ericsson.nfvo.icm.data;

import com.ericsson.nfvo.icm.model.Identifiable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class DataMap<D extends Identifiable<String>> {
	
	public Map<String, D> dataContainer;
	
	public HashSet<String> idSet = new HashSet<String>();
	
	public DataMap(List<D> data) {
		dataContainer = new HashMap<String, D>();
		if (data != null) {
			for (D d : data) {
				dataContainer.put(d.ID(), d);
				idSet.add(d.ID());
			}
		}
	}
	
	public final void addData(D d) {
		dataContainer.put(d.ID(), d);
		idSet.add(d.ID());
	}     
	
	/**
	 * dataOf(42) looks up the key "42", so only decimal IDs are reachable here.
	 */
	public final D dataOf(long id) {
		// keys are stored as strings
		return dataContainer.get(String.valueOf(id));
	}
	
	public final int size() {
		return dataContainer.size();
	}
}
