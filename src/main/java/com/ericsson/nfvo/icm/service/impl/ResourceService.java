/*
 * Loads four configuration tables from the database in parallel and then links them together. The
 * constructor registers the four ITable implementations. load() submits one pool task per
 * registered table; each task fetches rows, stores the list and wraps it in a DataMap, and load()
 * blocks until every task has finished. wireWeave() then runs each table's wireWeave with this
 * service as argument, again one task per table, and waits for all four. dataOf and dataMapOf
 * return null for a class until its load task has stored data.
 */
package com.ericsson.nfvo.icm.service.impl;

import com.ericsson.nfvo.icm.data.CMAdapterInfos;
import com.ericsson.nfvo.icm.data.CMCollectTaskInfos;
import com.ericsson.nfvo.icm.data.CMStrateInfos;
import com.ericsson.nfvo.icm.data.CMUnitInfos;
import com.ericsson.nfvo.icm.data.DataMap;
import com.ericsson.nfvo.icm.data.ITable;
import com.ericsson.nfvo.icm.filter.parser.Parser;
import com.ericsson.nfvo.icm.model.CMAdapterInfo;
import com.ericsson.nfvo.icm.model.CMCollectTaskInfo;
import com.ericsson.nfvo.icm.model.CMStrateInfo;
import com.ericsson.nfvo.icm.model.CMUnitInfo;
import com.ericsson.nfvo.icm.model.Identifiable;
import com.ericsson.nfvo.icm.model.Message;
import com.ericsson.nfvo.icm.service.IResourceService;
import com.ericsson.nfvo.icm.util.ClockTick;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import org.apache.log4j.Logger;

public class ResourceService extends AbstractTableManager implements
		IResourceService {

	private static final Logger logger = Logger
			.getLogger(ResourceService.class);

	protected final Map<String, Object> dataMaps;

	protected final ClockTick tick = new ClockTick();

	public ResourceService() {
		super();
		// Assigned only after super() has already run init(), so init must not touch dataMaps.
		this.dataMaps = new ConcurrentHashMap<String, Object>();
	}

	@Override
	protected void init() {
		this.registerTable(CMAdapterInfo.class, new CMAdapterInfos());
		this.registerTable(CMUnitInfo.class, new CMUnitInfos());
		this.registerTable(CMStrateInfo.class,new CMStrateInfos());
		this.registerTable(CMCollectTaskInfo.class, new CMCollectTaskInfos());
	}

	public void loadFromFile(ExecutorService pool,String basePath) throws Exception{
	}

	public void load(final ExecutorService pool) {
		tick.tic();
		// One count per registered table; each loadTable task counts down in its finally block, so
		// a table that fails to load still releases the await below.
		final CountDownLatch latch = new CountDownLatch(tables.size());
		try {
			for (String className : tables.keySet()) {
				// The keys are the names registerTable stored via Class.getName(), so forName
				// resolves them back to the registered classes.
				Class dataClass = Class.forName(className);
				this.loadTable(latch, dataClass, pool);
			}
			latch.await();
		} catch (Exception e) {
			logger.error("load data from database error", e);
		}
		tick.toc();
		logger.info("it spend" + tick.milliseconds() + "mills to all data");
	}

	private <D extends Identifiable<String>> void addDataMap(Class<D> clazz) {
		this.dataMaps.put(clazz.getName(), new DataMap<D>(dataOf(clazz)));
	}

	public void wireWeave(ExecutorService pool) {
		// The count of 4 matches the four wireWeaveTable calls below; each task counts down in
		// finally whether or not it succeeds.
		final CountDownLatch latch = new CountDownLatch(4);
		this.wireWeaveTable(latch, CMAdapterInfo.class, pool,this);
		this.wireWeaveTable(latch, CMUnitInfo.class, pool,this);
		this.wireWeaveTable(latch, CMStrateInfo.class, pool,this);
		this.wireWeaveTable(latch, CMCollectTaskInfo.class, pool,this);
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	protected <D extends Identifiable<String>> void wireWeaveTable(
			final CountDownLatch latch, final Class<D> clazz,
			final ExecutorService pool,IResourceService resourceService) {
		pool.submit(new Runnable() {
			public void run() {
				try {
					tick.tic();
					logger.info("to wire weave: " + clazz.getSimpleName());
					// A class with no registered table is skipped but still counts down the latch.
					ITable<?, ?> resourceTable = tableOf(clazz);
					if (resourceTable != null) {
						resourceTable.wireWeave(resourceService);
					}
					tick.toc();
					logger.info("it spend " + tick.milliseconds()
							+ " mills to wire weave: " + clazz.getSimpleName());
				} catch (Exception e) {
					logger.error(
							"wire weavee " + clazz.getSimpleName()
									+ ", error:", e);
				} finally {
					latch.countDown();
					logger.info("wire weaveed: " + clazz.getSimpleName());
					logger.info(latch.getCount()
							+ " table remaining to wireweave");
				}
			}
		});
	}

	protected <D extends Identifiable<String>> void loadTable(
			final CountDownLatch latch, final Class<D> clazz,
			final ExecutorService pool) {
		pool.submit(new Runnable() {

			public void run() {
				try {
					tick.tic();
					logger.info("to load: " + clazz.getSimpleName());
					// If no table is registered for the class, tableOf returns null and this
					// throws; the catch logs it and finally still counts down.
					List<D> datas = tableOf(clazz).loadFromDB();
					addTableData(clazz, datas);
					// Must follow addTableData, because addDataMap reads the list back through
					// dataOf; in the other order the DataMap would be built over null.
					addDataMap(clazz);
					logger.info("loading data " + clazz.getSimpleName() + " : "
							+ datas.size());
					tick.toc();
					logger.info("it spend " + tick.milliseconds()
							+ " mills to load: " + clazz.getSimpleName());
				} catch (Exception e) {
					logger.error("load table " + clazz.getSimpleName()
							+ ",error:", e);
				} finally {
					latch.countDown();
					logger.info(latch.getCount()
							+ " table remaining to load");
				}
			}
		});
	}

	public <D extends Identifiable<String>> DataMap<D> dataMapOf(
			Class<D> clazz) {
		Object dataMap = this.dataMaps.get(clazz.getName());
		if (dataMap != null) {
			return (DataMap<D>) dataMap;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Parser<Message> parser() {
		// Each call returns a new Parser instance.
		return new Parser<Message>();
	}

}
