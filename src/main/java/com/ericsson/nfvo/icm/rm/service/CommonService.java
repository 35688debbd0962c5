/*
 * Reads sync configuration from the database through DBUtility named queries. getSyncPlugin
 * returns the plugin rows for an object class as IMPL_CLASS/OBJ_CLASS maps. getSimulateParam loads
 * the CM_CLT.IS_SIMULATE parameter into the instance field that getIsSimulate returns, so
 * getSimulateParam must run first on the same instance.
 */
package com.ericsson.nfvo.icm.rm.service;

import com.ericsson.nfvo.icm.util.DBUtility;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

public class CommonService {
	
	/**
	 * Stays "N" when the parameter query returns no rows; with several rows, the last one read
	 * wins.
	 */
	private String isSimulate = "N";
	
	private static final Logger logger = Logger.getLogger(CommonService.class);
	
	public List<HashMap<String, String>> getSyncPlugin(String objClass){
		
			List<HashMap<String,String>> list = DBUtility.query("getSyncPlugin",
					new String[] { objClass },
					new RowMapper<HashMap<String,String>>() {			
						@Override
						public HashMap<String, String> mapRow(ResultSet rs, int rowNum) {
							HashMap<String,String> map = new HashMap<String,String>();
							try {
								map.put("IMPL_CLASS", rs.getString("IMPL_CLASS"));
								map.put("OBJ_CLASS", rs.getString("OBJ_CLASS"));
								
							} catch (Throwable ex) {
								logger.error("mapRow load data Task error:",ex);
							}
							return map;
						}
					});
	  
	    return list;
	}
	
	public void getSimulateParam(){
		
		DBUtility.query("getSysParameter", new Object[] { "CM_CLT.IS_SIMULATE" },
				new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						if(rs != null){
							isSimulate = rs.getString("param_value");
						}
						return null;
					}
				});
	}

	public String getIsSimulate() {
		return isSimulate;
	}

}
