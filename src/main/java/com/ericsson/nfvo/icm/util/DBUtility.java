/*
 * Loads named SQL statements from four XML files in the application config directory into one
 * static map when the class is first used, then runs them by key. Each entry pairs a key with a
 * data source alias and SQL text. The query, update, insert and delete helpers look up the entry,
 * fetch that alias's JdbcTemplate from DatasourceManager and run the SQL there, so
 * DatasourceManager.configure must have built the templates before any of them is called. Three
 * string helpers use regular expressions to rewrite dual, nvl and mod(abs()) forms in SQL text.
 */
package com.ericsson.nfvo.icm.util;

import com.ericsson.nfvo.icm.model.FieldDefineInfo;
import com.ericsson.nfvo.icm.model.TableKey;

import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DBUtility {
	
	private static final Logger logger = Logger.getLogger(DBUtility.class);
	
	final static AtomicInteger counter = new AtomicInteger(0);

	/**
	 * load the sql to config map
	 */
	private static Map<String, SqlEntry> sqlEntryMap = new HashMap<String,SqlEntry>();
	
	static {

		/**
		 * load the sql files from the application config directory:
		 * agent-core-sql.xml, clt-rm-sql.xml, load-rm-sql.xml, pm-sql.xml
		 */
		// Files load in this order into one map, and put overwrites, so a key repeated in a later
		// file replaces the earlier entry. A failure in one file does not stop the others from
		// loading.
		parseXml("agent-core-sql.xml");
		
		parseXml("clt-rm-sql.xml");

		parseXml("load-rm-sql.xml");		
		
		parseXml("pm-sql.xml");
	}
	
	/**
	 * Reads database elements at any depth under the root. Each needs a non-empty name attribute,
	 * which becomes the data source alias for every entry element inside it. An entry needs a
	 * non-empty key attribute and the text of its first value element. Any failure goes to the
	 * catch, which logs it and stops this file; that includes an empty name, key or SQL, or an
	 * entry with no value element. Entries put before the failure stay in the map.
	 */
	public static void parseXml(String fileName){
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setIgnoringElementContentWhitespace(true);
		try {
			// External general and parameter entities are switched off before the builder is made,
			// so entity references in these files are not resolved from outside.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();

			// The path is joined by plain concatenation, so any separator has to be part of
			// EnvironsUtil.DIR_APP_CONF.
			// The file is closed once it is parsed, whether the parse succeeds or throws.
			Document doc;
			try (InputStream fileStream = new FileInputStream(EnvironsUtil.DIR_APP_CONF+fileName)) {
				doc = builder.parse(fileStream);
			}
			Element root = doc.getDocumentElement();
			NodeList databases = root.getElementsByTagName("database");

			for (int i = 0; i < databases.getLength(); i++) {
				Element databaseEle = (Element) databases.item(i);

				String dataSource = databaseEle.getAttribute("name");
				if (dataSource.equals("")) {
					throw new SAXException("The database name is empty ! ");
				}

				NodeList entrys = databaseEle.getElementsByTagName("entry");
				for (int j = 0; j < entrys.getLength(); j++) {
					Element entryEle = (Element) entrys.item(j);
					String key = entryEle.getAttribute("key");
					if (key.equals("")) {
						throw new SAXException("The key is empty ! ");
					}
					// Only the first value element is read, and a value holding only spaces passes
					// the empty check below.
					String sql = entryEle.getElementsByTagName("value").item(0).getTextContent();
					if (sql.equals("")) {
						throw new SAXException("The sql is empty ! ");
					}

					logger.info("init sql key="+key + ", dataSource="+dataSource+", sql="+sql);
					// Keys share one namespace across all databases and files, so a later entry
					// with the same key replaces the earlier one even when its database differs.
					sqlEntryMap.put(key, new SqlEntry(key,dataSource,sql));
				}
			}
		} catch (Exception e) {
			logger.error("agent-core-sql parse error:",e);
		}
	}
	
	/**
	 * get the JdbcTemplate of the datasource
	 */
	public static JdbcTemplate jdbcTemplateOf(String datasource){
		return DatasourceManager.getInstance().getJdbcTemplate(datasource);
	}
	
	/**
	 * get the sql from config resource by key
	 */
	public static SqlEntry sqlOf(String key){
		return sqlEntryMap.get(key);
	}
	
	public static boolean contains(String key){
		return sqlEntryMap.containsKey(key);
	}
	
	public static Map<String, SqlEntry> getSqlEntryMap() {
		return sqlEntryMap;
	}
	
	/**
	 * Binds params to the SQL placeholders in order and maps each row with rowMapper.
	 */
	public static <T> List<T> query(String key, Object [] params, RowMapper<T> rowMapper){
		SqlEntry sqlEntry = sqlOf(key);
		JdbcTemplate jdbcTemplate = jdbcTemplateOf(sqlEntry.getDatasource());
		// The fetch size is set on the JdbcTemplate that DatasourceManager shares per alias, so it
		// stays set for every later user of that template.
		jdbcTemplate.setFetchSize(5000);
		return jdbcTemplate.query(sqlEntry.getSql(), params, rowMapper);
	}
	
	public static <T> List<T> query(String key, RowMapper<T> rowMapper){
		/**
		 * get the sql by key
		 */
		SqlEntry sqlEntry = sqlOf(key);
		// An unknown key is logged and yields an empty list rather than an exception.
		if(sqlEntry==null){
			logger.error("can not load resource, sqlKey="+key);
			return new ArrayList<T>();
		}
		/**
		 * execute the sql
		 */
		JdbcTemplate jdbcTemplate = jdbcTemplateOf(sqlEntry.getDatasource());
		jdbcTemplate.setFetchSize(5000);
		return jdbcTemplate.query(sqlEntry.getSql(), rowMapper);
	}
	
	public static List<FieldDefineInfo> queryCMDefineGroupList(){
		// Runs the statement stored under queryCMDefineGroupInfo with no parameters. Each column
		// that is SQL NULL becomes the string unkown before the FieldDefineInfo is built.
		List<FieldDefineInfo> fieldDefineLst = DBUtility.query("queryCMDefineGroupInfo", new RowMapper<FieldDefineInfo>() {
			public FieldDefineInfo mapRow(ResultSet rs, int rowNum) {
				FieldDefineInfo fieldDefineInfo = null;
				try {
					String fieldName = rs.getString("field_name");
					// wasNull refers to the column read just before it, so each check has to
					// follow its own getString.
					if(rs.wasNull()){
						fieldName = "unkown";
					}
					String fieldCNName = rs.getString("field_cn_name");
					if(rs.wasNull()){
						fieldCNName = "unkown";
					}
					String fieldType = rs.getString("field_type");
					if(rs.wasNull()){
						fieldType = "unkown";
					}
					String calculation = rs.getString("calculation");
					if(rs.wasNull()){
						calculation = "unkown";
					}
					
					String indexGroup = rs.getString("index_group");
					if(rs.wasNull()){
						indexGroup = "unkown";
					}
					
					String protocolType = rs.getString("protocol_type");
					if(rs.wasNull()){
						protocolType = "unkown";
					}
					String vendorId = rs.getString("vendor_id");
					if(rs.wasNull()){
						vendorId = "unkown";
					}
					String adapterVersion = rs.getString("adapter_version");
					if(rs.wasNull()){
						adapterVersion = "unkown";
					}
					String dateType = rs.getString("date_type");
					if(rs.wasNull()){
						dateType = "unkown";
					}
					fieldDefineInfo = new FieldDefineInfo(fieldName, fieldCNName, fieldType, calculation, indexGroup, protocolType, vendorId, adapterVersion, dateType);
				} catch (Throwable ex) {
					logger.error("mapRow load data FieldDefineInfo error:", ex);
				}
				// A row whose read throws is logged and added to the list as null, and the query
				// goes on.
				return fieldDefineInfo;
			}
		});
		// Callers always get a list back, never null.
		if(fieldDefineLst == null){
			fieldDefineLst = new ArrayList<FieldDefineInfo>();
		}
		return fieldDefineLst;
	}
	
	/**
	 * Hands rows to rowCallBack one at a time instead of collecting them. An unknown key is logged
	 * and the handler is never called.
	 */
	public static void query(String key, RowCallbackHandler rowCallBack){
		/**
		 * get the sql by key
		 */
		SqlEntry sqlEntry = sqlOf(key);
		if(sqlEntry==null){
			logger.error("can not load resource, sqlKey="+key);
			return;
		}
		/**
		 * execute the sql
		 */
		JdbcTemplate jdbcTemplate = jdbcTemplateOf(sqlEntry.getDatasource());
		jdbcTemplate.setFetchSize(5000);
		jdbcTemplate.query(sqlEntry.getSql(), rowCallBack);
	}

	/**
	 * Builds one TableKey per row from the objectId and rmUID columns, turning SQL NULL into
	 * unkown. A row whose read throws is logged and left in the list as null.
	 */
	public static List<TableKey> queryTableKeyList(String key, Object [] params){
		SqlEntry sqlEntry = sqlOf(key);
		JdbcTemplate jdbcTemplate = jdbcTemplateOf(sqlEntry.getDatasource());
		jdbcTemplate.setFetchSize(5000);
		return jdbcTemplate.query(sqlEntry.getSql(), params, new RowMapper<TableKey>() {
			public TableKey mapRow(ResultSet rs, int rowNum) {
				TableKey tableKey = null;
				try {
					String objectId = rs.getString("objectId");
					if(rs.wasNull()){
						objectId = "unkown";
					}
					String rmUID = rs.getString("rmUID");
					if(rs.wasNull()){
						rmUID = "unkown";
					}
					tableKey = new TableKey(objectId,rmUID);
				} catch (Throwable ex) {
					logger.error("mapRow load data FieldDefineInfo error:", ex);
				}
				return tableKey;
			}
		});
	}
	/**
	 * 更新数据库常用公用方法
	 * */
	public static int update(String key, Object[] params){
		/**
		 * get the sql by key
		 */
		SqlEntry sqlEntry = sqlOf(key);
		// Returns -1 for an unknown key, otherwise the affected row count from
		// JdbcTemplate.update. insert and delete below take the same path and differ only in the
		// logged message.
		if(sqlEntry==null){
			logger.error("update can not load resource, sqlKey="+key);
			return -1;
		}
		/**
		 * execute the sql
		 */
		JdbcTemplate jdbcTemplate = jdbcTemplateOf(sqlEntry.getDatasource());
		return jdbcTemplate.update(sqlEntry.getSql(), params);
	}
	
	/**
	 * 插入数据库常用公用方法
	 * */
	public static int insert(String key, Object[] params){
		/**
		 * get the sql by key
		 */
		SqlEntry sqlEntry = sqlOf(key);
		if(sqlEntry==null){
			logger.error("insert can not load resource, sqlKey="+key);
			return -1;
		}
		/**
		 * execute the sql
		 */
		JdbcTemplate jdbcTemplate = jdbcTemplateOf(sqlEntry.getDatasource());
		return jdbcTemplate.update(sqlEntry.getSql(), params);
	}
	/**
	 * 删除数据库常用公用方法
	 * */
	public static int delete(String key, Object[] params){
		/**
		 * get the sql by key
		 */
		SqlEntry sqlEntry = sqlOf(key);
		if(sqlEntry==null){
			logger.error("delete can not load resource, sqlKey="+key);
			return -1;
		}
		/**
		 * execute the sql
		 */
		JdbcTemplate jdbcTemplate = jdbcTemplateOf(sqlEntry.getDatasource());
		return jdbcTemplate.update(sqlEntry.getSql(), params);
	}

	/**
	 * Deletes every case-insensitive from followed by whitespace and dual, leaving the rest of the
	 * text, so select 1 from dual becomes select 1 with its trailing space. Null comes back as
	 * null.
	 */
	public static String replaceDualWhenSybase(String text) {

		if (text == null)
			return text;
		String regex = "from\\s+dual";
		Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(text);

		StringBuffer buffer = new StringBuffer();

		while (matcher.find())
			matcher.appendReplacement(buffer, "");
		matcher.appendTail(buffer);
		return buffer.toString();
	}

	/**
	 * Group 1 holds one of two forms: an opening parenthesis with the first word, or a dotted name
	 * through the closing parenthesis. The matched nvl is dropped and the group is put back after
	 * isNull. Example: nvl ( id, 1) matches nvl ( id, so the result is isNull ( id, 1).
	 */
	public static String replaceNvlWhenSybase(String text) {

		if (text == null)
			return text;
		/** nvl ( id, 1) | nvl ( t.id, 1) */
		String regex = "nvl(\\s*\\(\\s*\\w+|\\w+\\.\\w+\\s*,\\s*\\S+\\s*\\))";
		Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(text);

		StringBuffer buffer = new StringBuffer();

		while (matcher.find()) {
			// The group is appended directly rather than through the replacement string, so a
			// dollar sign or backslash in it is copied as it is.
			matcher.appendReplacement(buffer, "isNull");
			buffer.append(matcher.group(1));
		}
		matcher.appendTail(buffer);
		return buffer.toString();
	}

	/**
	 * MOD(ABS(id), ?) = ?
	 */
	public static String replaceModWhenSybase(String text) {

		if (text == null)
			return text;
		// Group 1 captures the abs call, whose argument is a word or a dotted name, and both
		// placeholders must be literal question marks. Example: MOD(ABS(t.id), ?) = ? becomes
		// ABS(t.id) % ? = ?, which keeps the bind parameter order.
		String regex = "mod\\s*\\(\\s*(abs\\(\\s*(\\w+|\\w+\\.\\w+)\\s*\\))\\s*,\\s*\\?\\s*\\)\\s*=\\s*\\?";
		Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(text);

		StringBuffer buffer = new StringBuffer();

		while (matcher.find()) {
			matcher.appendReplacement(buffer, "");
			buffer.append(matcher.group(1) + " % ? = ?");
		}
		matcher.appendTail(buffer);
		return buffer.toString();
	}

	/**
	 * Prints the nvl rewrite of a fixed query that contains no nvl, so the text comes out
	 * unchanged.
	 */
	public static void main(String[] args) {
		String sql = "select * from dual";
		System.out.println(replaceNvlWhenSybase(sql));

	}
	
}
