/*
 * Puts one adapter, two attributes of one unit, one strategy and one collect task into MariaDB
 * before each test, and deletes them again afterwards. The first test runs ResourceService.load
 * and then wireWeave on one pool. It looks the loaded objects up by ID and checks that the unit
 * holds the very adapter and strategy objects that were loaded. The second test builds a c3p0 pool
 * from the agent's connection settings with two keys removed.
 */
package com.ericsson.nfvo.icm.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ericsson.nfvo.icm.model.CMAdapterInfo;
import com.ericsson.nfvo.icm.model.CMCollectTaskInfo;
import com.ericsson.nfvo.icm.model.CMStrateInfo;
import com.ericsson.nfvo.icm.model.CMUnitInfo;
import com.ericsson.nfvo.icm.model.Identifiable;
import com.ericsson.nfvo.icm.rm.CltConstants;
import com.ericsson.nfvo.icm.util.DBUtility;
import com.ericsson.nfvo.icm.util.DatasourceManager;
import com.ericsson.nfvo.icm.util.EnvironsUtil;
import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * AgentDaemonApp steps 3, 5 and 6 over rows put into MariaDB: load fills the four tables and
 * wireWeave links units to their adapter and strategy.
 */
public class ResourceServiceTest {

	/**
	 * Stored as task_info and expected back character for character.
	 */
	private static final String TASK_JSON = "{\"task_id\":\"990001\",\"data_type\":\"CM\"}";

	private JdbcTemplate jdbc;

	@Before
	public void insertRows() {
		// The data sources must be configured before jdbcTemplateOf can resolve the connection
		// name.
		DatasourceManager.getInstance().configure(EnvironsUtil.FILE_AGENT_DS);
		jdbc = DBUtility.jdbcTemplateOf(CltConstants.DB_CONN_NAME);
		// Clears rows left by a run that stopped before @After.
		deleteRows();
		jdbc.update("insert into cm_adapter_info (adapter_id, vendor_id, protocol, date_type, telecom_name, time_stamp, isuse_flag) values (?, ?, ?, ?, ?, now(), ?)",
				"h1-ver-1", "h1-vendor", "FTP", "CM", "h1-telecom", "1");
		String unitSql = "insert into cm_unit_attr (datasource_id, datasource_name, key_cn_name, key_en_name, key_value) values (?, ?, ?, ?, ?)";
		// adapter_version differs in case from adapter_id: the join ignores case.
		jdbc.update(unitSql, "h1-ds-1", "h1-ds", "version", "adapter_version", "H1-VER-1");
		jdbc.update(unitSql, "h1-ds-1", "h1-ds", "vendor", "vendor_id", "h1-vendor");
		// Shares datasource_name and datasource_id with the unit rows; wireWeave is expected to
		// attach this strategy to unit h1-ds-1.
		jdbc.update("insert into cm_strategy_info (strategy_id, datasource_name, datasource_id, data_type, index_group, start_time, end_time, policy_type, policy_status, crontab) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				"h1-strate-1", "h1-ds", "h1-ds-1", "CM", "g1", "00:00", "23:59", "1", "1", "0 0/15 * * * ?");
		// task_id is stored as the number 990001; the test finds it both as the string "990001"
		// through ID() and as the int key of dataMapOf.
		jdbc.update("insert into cm_collect_task (task_id, strategy_id, datasource_name, index_group, step_id, task_flag, rows_num, task_protocol_type, task_info) values (?, ?, ?, ?, ?, ?, ?, ?, ?)",
				990001, "h1-strate-1", "h1-ds", "g1", 1, 0, 0, "FTP", TASK_JSON);
	}

	@After
	public void deleteRows() {
		jdbc.update("delete from cm_adapter_info where adapter_id = ?", "h1-ver-1");
		jdbc.update("delete from cm_unit_attr where datasource_id = ?", "h1-ds-1");
		jdbc.update("delete from cm_strategy_info where strategy_id = ?", "h1-strate-1");
		jdbc.update("delete from cm_collect_task where task_id = ?", 990001);
	}

	@Test
	public void loadAndWireWeave() {
		ExecutorService pool = Executors.newFixedThreadPool(5);
		ResourceService resourceService = new ResourceService();
		// load must run first, because wireWeave links objects that load has already filled in.
		resourceService.load(pool);
		resourceService.wireWeave(pool);
		pool.shutdown();

		CMAdapterInfo adapter = byId(resourceService.dataOf(CMAdapterInfo.class), "h1-ver-1");
		CMUnitInfo unit = byId(resourceService.dataOf(CMUnitInfo.class), "h1-ds-1");
		CMStrateInfo strate = byId(resourceService.dataOf(CMStrateInfo.class), "h1-strate-1");
		CMCollectTaskInfo task = byId(resourceService.dataOf(CMCollectTaskInfo.class), "990001");

		assertEquals("h1-vendor", unit.getUnitAttrsMap().get("vendor_id").getKeyValue());
		assertEquals(1, unit.getUnitBelongToAdapter().size());
		// assertSame, not assertEquals: the unit must reference the loaded adapter object itself.
		assertSame(adapter, unit.getUnitBelongToAdapter().get(0));
		assertEquals(1, unit.getCmStrateInfos().size());
		assertSame(strate, unit.getCmStrateInfos().get(0));
		assertEquals(TASK_JSON, task.getTaskInfo());
		// The keyed map and the list must hand out the same object.
		assertSame(task, resourceService.dataMapOf(CMCollectTaskInfo.class).dataOf(990001));

		// A unit with the same id and name, without attributes or strategies, is the same unit.
		CMUnitInfo same = new CMUnitInfo("h1-ds-1", "h1-ds", new HashMap<String, CMUnitInfo.UnitAttr>());
		assertEquals(unit, same);
		// Passes only if hashCode agrees with equals for units that differ only in attributes and
		// strategies.
		assertTrue(new HashSet<CMUnitInfo>(Arrays.asList(unit)).contains(same));
	}

	@Test
	public void poolSettingsLeftOutTakeTheirDefaults() {
		Properties props = new Properties();
		// Copying into a fresh Properties keeps the removals below out of the shared
		// configuration.
		props.putAll(DatasourceManager.getInstance().getConfig(CltConstants.DB_CONN_NAME));
		props.remove("jdbc.minPoolSize");
		props.remove("jdbc.preferredTestQuery");
		ComboPooledDataSource source = (ComboPooledDataSource) DatasourceManager.getInstance().createDatasource(props);
		source.close();

		// The config no longer has this key, so 4 is the value createDatasource falls back to.
		assertEquals(4, source.getMinPoolSize());
		assertNull(source.getPreferredTestQuery());
		// The settings after the missing ones are still applied.
		assertEquals(600, source.getIdleConnectionTestPeriod());
	}

	/**
	 * Skips null entries and returns the first match; a null list or a missing id fails the test.
	 */
	private static <D extends Identifiable<String>> D byId(List<D> data, String id) {
		assertNotNull(data);
		for (D d : data) {
			if (d != null && id.equals(d.ID()))
				return d;
		}
		throw new AssertionError("no row with id " + id);
	}
}
