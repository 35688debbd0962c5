/*
 * Holds four items per database alias: the connection properties, a pooled DataSource, a
 * JdbcTemplate and a TransactionTemplate, all behind one eagerly created instance. configure reads
 * properties files keyed by their jdbc.alias, then builds the pool and both templates for every
 * alias loaded so far. The getters only read the maps, so they return null for an alias until
 * configure has built it. close shuts down each pool.
 */
package com.ericsson.nfvo.icm.util;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

public class DatasourceManager {
	private static final Logger logger = Logger.getLogger(DatasourceManager.class);

	private Map<String, Properties> configMap = new HashMap<String, Properties>();

	private Map<String,DataSource> dataSourceMap = new HashMap<String,DataSource>();

	private Map<String,JdbcTemplate> jdbcTemplateMap = new HashMap<String,JdbcTemplate>();

	private Map<String,TransactionTemplate> transactionTemplateMap = new HashMap<String,TransactionTemplate>();

	/**
	 * Created when the class loads; the private constructor leaves getInstance as the only way to
	 * reach it.
	 */
	private static DatasourceManager manager = new DatasourceManager();

	public Map<String, Properties> getConfigMap() {
		return configMap;
	}

	private DatasourceManager(){
	}

	public static DatasourceManager getInstance(){
		return manager;
	}

	/**
	 * Files are read in argument order, and a later file with the same jdbc.alias replaces the
	 * earlier properties. If any file fails to open or load, the catch logs that file's name and
	 * skips both the remaining files and initDatasource. Properties already put stay in configMap.
	 * A file without jdbc.alias is stored under a null key.
	 */
	public void configure(final String ...fileName) {
		if(fileName == null) return;
		String curFileNm = "";
		try {
			for(int i=0;i<fileName.length;i++){
				curFileNm = fileName[i];
				Properties props = new Properties();
				try (InputStream input = new BufferedInputStream(new FileInputStream(curFileNm))) {
					props.load(input);
				}
				configMap.put(props.getProperty("jdbc.alias"), props);
				logger.info("agent init database="+props.getProperty("jdbc.alias"));
			}
			// Every alias in configMap is built again, including those from earlier configure
			// calls, so a second call creates new pools for them and replaces their map entries.
			DatasourceManager.getInstance().initDatasource(configMap);
			logger.info("configure database success.");
		} catch (Exception e) {
			logger.error("configure database error,file:"+curFileNm, e);
		}

	}

	public Properties getConfig(String alias){
		return configMap.get(alias);
	}

	private void initDatasource(Map<String, Properties> configMap){
		Set<String> keys = configMap.keySet();
		for (String alias:keys){
			Properties properties = configMap.get(alias);
			DataSource source = createDatasource(properties);
			dataSourceMap.put(alias, source);
			JdbcTemplate jdbcTemplate = new JdbcTemplate(source);
			// The fetch size of 5000 is set once here, and DBUtility sets the same value again
			// before each query.
			jdbcTemplate.setFetchSize(5000);
			jdbcTemplateMap.put(alias, jdbcTemplate);

			// The transaction manager and the JdbcTemplate share one DataSource, so template calls
			// made on the same thread inside a TransactionTemplate callback join its transaction.
			DataSourceTransactionManager transactionManager = new DataSourceTransactionManager(source);
			TransactionTemplate   transactionTemplate =new TransactionTemplate(transactionManager);
			transactionTemplateMap.put(alias, transactionTemplate);
			logger.info("created successfully datasource: "+alias);
		}
	}

	/**
	 * Every property is trimmed before use. An absent pool setting takes the default given here;
	 * an absent alias, driver, url, user or password throws, and the catch logs it and returns
	 * the pool with only the settings applied so far.
	 */
	public DataSource createDatasource(Properties prop) {
		ComboPooledDataSource source = null;
		try {
			source = new ComboPooledDataSource();
			source.setDataSourceName(prop.getProperty("jdbc.alias").trim());
			source.setDriverClass(prop.getProperty("jdbc.driver").trim());
			source.setJdbcUrl(prop.getProperty("jdbc.url").trim());
			source.setUser(prop.getProperty("jdbc.username").trim());
			source.setPassword(prop.getProperty("jdbc.password").trim());

			/**
			 * C3P0 初始化时获取的连接数，取值应在minPoolSize与maxPoolSize之间
			 */
			source.setInitialPoolSize(StringUtil.str2Int(prop.getProperty("jdbc.initialPoolSize"), 4));
			/**
			 * 连接池中保留的最小连接数
			 */
			source.setMinPoolSize(StringUtil.str2Int(prop.getProperty("jdbc.minPoolSize"), 4));
			/**
			 * 连接池中保留的最大连接数。
			 */
			source.setMaxPoolSize(StringUtil.str2Int(prop.getProperty("jdbc.maxPoolSize"), 8));
			/**
			 * 当连接池中的连接耗尽时C3P0一次同时获取的连接数。
			 */
			source.setAcquireIncrement(StringUtil.str2Int(prop.getProperty("jdbc.acquireIncrement"), 2));
			/**
			 * 连接的最大空闲时间，如果超过这个时间，某个数据库连接还没有被使用，则会断开掉这个连接。
			 * 如果为0，则永远不会断开连接。
			 */
			source.setMaxIdleTime(StringUtil.str2Int(prop.getProperty("jdbc.maxIdleTime"), 1800));
			/**
			 * JDBC的标准参数，用以控制数据源内加载的PreparedStatements数量。
			 * 但由于预缓存的statements属于单个connection而不是连接池。
			 * 所以设置这个参数需要考虑到多方面的因数。如果maxStatements与maxStatementsPerConnection均为0，
			 * 则缓存被关闭。
			 */
			source.setMaxStatements(StringUtil.str2Int(prop.getProperty("jdbc.maxStatements"), 0));
			/**
			 * 连接池中连接最大存活时间
			 */
			source.setMaxConnectionAge(StringUtil.str2Int(prop.getProperty("jdbc.maxConnectionAge"), 7200));
			/**
			 * 每隔idleConnectionTestPeriod秒检查所有的空闲连接。
			 */
			source.setIdleConnectionTestPeriod(StringUtil.str2Int(prop.getProperty("jdbc.idleConnectionTestPeriod"), 600));
			/**
			 * 连接测试时使用的查询语句。如果不设，则默认用metaData API代替。
			 */
			source.setPreferredTestQuery(StringUtils.trim(prop.getProperty("jdbc.preferredTestQuery")));

			/**
			 * 如果设为true那么在归还连接的同时将校验连接的有效性。
			 */
			source.setTestConnectionOnCheckin(StringUtil.str2Boolean(prop.getProperty("jdbc.testConnectionOnCheckin"), false));
			/**
			 * 如果设为true那么在取得连接的同时将校验连接的有效性。
			 */
			source.setTestConnectionOnCheckout(StringUtil.str2Boolean(prop.getProperty("jdbc.testConnectionOnCheckout"), false));
			/**
			 * unreturnedConnectionTimeout 为0表示不管
			 * 当开启unreturnedConnectionTimeout 时， debugUnreturnedConnectionStackTraces 可以被设置为true。
			 */
			int timeout = StringUtil.str2Int(prop.getProperty("jdbc.unreturnedConnectionTimeout"), 0);
			// With the default of 0, neither setting is applied and the pool keeps its own values.
			// With, say, 300, stack-trace debugging defaults to on and the unreturned-connection
			// timeout is set to 300.
			if(timeout>0){
				source.setDebugUnreturnedConnectionStackTraces(StringUtil.str2Boolean(prop.getProperty("jdbc.debugUnreturnedConnectionStackTraces"), true));
				source.setUnreturnedConnectionTimeout(timeout);
			}
		} catch (Exception e) {
			logger.error("create datasource error:",e);
		}
		return source;
	}

	/**
	 * Closes every pool built so far; the cast requires each DataSource to have come from
	 * createDatasource. The maps keep their entries, so the getters still return the closed
	 * objects.
	 */
	public void close() {
		Set<String> keys = dataSourceMap.keySet();
		for (String alias:keys){
			ComboPooledDataSource source = (ComboPooledDataSource) dataSourceMap.get(alias);
			source.close();
		}
	}

	public DataSource getDatasource(String alias){
		return dataSourceMap.get(alias);
	}
	
	public JdbcTemplate getJdbcTemplate(String alias){
		return jdbcTemplateMap.get(alias);
	}
	
	public TransactionTemplate getTransactionTemplate(String alias){
		return transactionTemplateMap.get(alias);
	}

}
