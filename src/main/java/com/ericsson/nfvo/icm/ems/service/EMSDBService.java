/*
 * Writes one parsed XmlDataBean into several device tables through named DBUtility statements,
 * choosing per table between update and insert by first looking the row up by rmUID. saveVnfInfo
 * writes the CI row and then its extension attributes, while savePnfInfo writes the device row and
 * then the NE row. Each step runs in its own try block, so a failure is logged and the next step
 * still runs. The caller's exeResultMap is shared by all steps and collects the row counts the
 * statements return, keyed by statement name.
 */
package com.ericsson.nfvo.icm.ems.service;

import com.ericsson.nfvo.icm.model.TableKey;
import com.ericsson.nfvo.icm.rm.load.dto.XmlDataBean;
import com.ericsson.nfvo.icm.util.DBUtility;
import com.ericsson.nfvo.icm.util.StringUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

/**
 * 保存数据到表中
 *
 */
public class EMSDBService {
	
	private static final Logger logger = Logger.getLogger(EMSDBService.class);	
	

	/**
	 * 保存vnf数据
	 * @param xmlDataBean
	 * @param objValueMap
	 * @param exeResultMap
	 */
	public void saveVnfInfo(XmlDataBean xmlDataBean, Map<String, String> objValueMap, HashMap<String, Integer> exeResultMap) {

		try {
			//save cm_device_ci 
			saveCMDeviceCIInfo(xmlDataBean.getRmUID(), xmlDataBean.getDn(), xmlDataBean.getId(), xmlDataBean.getUserLabel(), xmlDataBean.getObjectType(), exeResultMap);
		} catch (Exception ex) {
			logger.error("saveCMDeviceCIInfo error: xmlDataBean=" + xmlDataBean + ", exeResultMap=" + exeResultMap, ex);
		}
		
		// Runs even when the CI row above failed, since the extension rows are keyed only by rmUID
		// and attribute name.
		try {
			//save cm_device_ci_ext  
			saveCMDeviceCIExtInfo(xmlDataBean.getRmUID(), objValueMap, exeResultMap);
		} catch (Exception ex) {
			logger.error("saveCMDeviceCIExtInfo error: rmUID=" + xmlDataBean.getRmUID() + ", objValueMap=" + objValueMap + ", exeResultMap=" + exeResultMap, ex);
		}
		

	}

	
	/**
	 * 保存pnf数据
	 * @param xmlDataBean
	 * @param exeResultMap
	 */
	public void savePnfInfo(XmlDataBean xmlDataBean, HashMap<String, Integer> exeResultMap) {

		try {
			//save cmDeviceInfo	
			saveCMDeviceInfo(xmlDataBean.getRmUID(), xmlDataBean.getId(), xmlDataBean.getUserLabel(), xmlDataBean.getElementType(), 
					xmlDataBean.getOperationalState(), xmlDataBean.getVendorName(), xmlDataBean.getSwVersion(), xmlDataBean.getLocationName(), xmlDataBean.getVnfInstanceId(), exeResultMap);
		} catch (Exception ex) {
			logger.error("saveCMDeviceInfo error: xmlDataBean=" + xmlDataBean + ", exeResultMap=" + exeResultMap, ex);
		}
			
		
		try {
			//save cmNeInfo		
			saveCMNeInfo(xmlDataBean.getRmUID(), xmlDataBean.getDn(), xmlDataBean.getElementType(), xmlDataBean.getLocationName(), xmlDataBean.getVnfInstanceId(),
					xmlDataBean.getDnPrefix(), xmlDataBean.getVersion(), xmlDataBean.getManagedBy(), xmlDataBean.getUserDefinedState(), xmlDataBean.getAdministrativeState(),
					xmlDataBean.getManagementIpAddress(), xmlDataBean.getHardwarePlatform(), xmlDataBean.getPatchInfo(), xmlDataBean.getPvFlag(), exeResultMap);
		} catch (Exception ex) {
			logger.error("saveCMNeInfo error: xmlDataBean=" + xmlDataBean + ", exeResultMap=" + exeResultMap, ex);
		}
	}
	
	
	
	/**
	 * 对每个扩展属性先删除再插入，并累计执行条数
	 * @param rmUID
	 * @param objValueMap
	 * @param exeResultMap
	 */
	private void saveCMDeviceCIExtInfo(String rmUID, Map<String, String> objValueMap, Map<String, Integer> exeResultMap) {
		// For each attribute, any row for (rmUID, key) is deleted and then (rmUID, key, value) is
		// inserted, so a key seen again gets its row rewritten.
		String key = null;
		for (Iterator<String> iter = objValueMap.keySet().iterator(); iter.hasNext();) {
			key = iter.next();
			
			Object[] params = {rmUID, key};
			// Unlike the other save methods, counts here accumulate across keys and across calls
			// that share the map; for example, a map holding deleteCMDeviceCIExtInfo=2 plus a
			// delete that returns 1 stores 3.
			int stepC = 0;
			if (exeResultMap.containsKey("deleteCMDeviceCIExtInfo")) {
				stepC = exeResultMap.get("deleteCMDeviceCIExtInfo").intValue();
				stepC += DBUtility.delete("deleteCMDeviceCIExtInfo", params);	
			} else {
				stepC = DBUtility.delete("deleteCMDeviceCIExtInfo", params);
			}
			
			exeResultMap.put("deleteCMDeviceCIExtInfo", stepC); 
			
			// The value is taken straight from objValueMap and passed as is, including a null
			// value if the map holds one.
			params = new Object[]{rmUID, key, objValueMap.get(key)};
			stepC = 0;
			if (exeResultMap.containsKey("insertCMDeviceCIExtInfo")) {
				stepC = exeResultMap.get("insertCMDeviceCIExtInfo").intValue();
				stepC += DBUtility.insert("insertCMDeviceCIExtInfo", params);	
			} else {
				stepC = DBUtility.insert("insertCMDeviceCIExtInfo", params);
			}
			
			exeResultMap.put("insertCMDeviceCIExtInfo", stepC); 
		} 
		
	}
	
	
	/**
	 * insert or update CMNEInfo
	 * @param rmUID
	 * @param dn
	 * @param elementType
	 * @param locationName
	 * @param vnfInstanceId
	 * @param exeResultMap
	 */
	private void saveCMNeInfo(String rmUID, String dn, String elementType, String locationName, String vnfInstanceId,
			String dnPrefix, String version, String managedBy, String userDefinedState, String administrativeState,
			String managementIpAddress, String hardwarePlatform, String patchInfo, String pvFlag, HashMap<String, Integer> exeResultMap) {
		
		
		List<TableKey> tableKeyList = DBUtility.queryTableKeyList("selectCMNEInfo", new Object[] { rmUID });
		// An update is chosen only when the lookup returns at least one row and the first row's
		// objectId is non-empty; an empty list, a null list or a blank id all lead to an insert.
		if (null != tableKeyList && tableKeyList.size() > 0 && StringUtil.isNotEmpty(tableKeyList.get(0).getObjectId())) {
			//update
			Object[] params = new Object[] { rmUID, vnfInstanceId, dn, dnPrefix, 0, version, locationName, elementType, managedBy,
					userDefinedState, administrativeState, managementIpAddress, hardwarePlatform, patchInfo, pvFlag, rmUID, rmUID };
			// put overwrites, so the map keeps only the count from the most recent call for this
			// key.
			exeResultMap.put("updateCMNEInfo", DBUtility.update("updateCMNEInfo", params));

		} else {
			//insert
			Object[] params = new Object[] { rmUID, vnfInstanceId, dn,
					dnPrefix,
					0,
					version,
					locationName,
					elementType,					
					managedBy, userDefinedState,
					administrativeState, managementIpAddress, hardwarePlatform,
					patchInfo, pvFlag, rmUID};
			exeResultMap.put("insertCMNEInfo", DBUtility.insert("insertCMNEInfo", params));
		}		
	}
	
	
	/**
	 * insert or update CMDeviceInfo
	 * @param rmUID
	 * @param id
	 * @param userLabel
	 * @param elementType
	 * @param operationalState
	 * @param vendorName
	 * @param swVersion
	 * @param locationName
	 * @param vnfInstanceId
	 * @param exeResultMap
	 */
	private void saveCMDeviceInfo(String rmUID, String id, String userLabel, String elementType,
			String operationalState, String vendorName, String swVersion, String locationName, String vnfInstanceId, HashMap<String, Integer> exeResultMap) {
		
		// Filled as a side effect by the row mapper below: if several vendor rows match, the last
		// one's values remain, and if none match, vendorId stays null and is written as null.
		final HashMap<String,String> vendorMap = new HashMap<String,String>();
		//根据厂商名称，查询厂商编号
		DBUtility.query("selectVendorLinkInfo", new Object[]{vendorName}, new RowMapper<String>(){
			@Override
			public String mapRow(ResultSet rs, int row) throws SQLException {
				String str = null;
				if(null!=rs){
					vendorMap.put("vendor_code", rs.getString("vendor_code"));
					vendorMap.put("vendor_id", rs.getString("vendor_id"));
				}
				return str;
			}
		});
		
		String vendorId = vendorMap.get("vendor_id");
		List<TableKey> tableKeyList = DBUtility.queryTableKeyList("selectCMDeviceInfo", new Object[] { rmUID });
		// Same existence rule as for the NE row: the first key row must carry a non-empty
		// objectId.
		if (null != tableKeyList && tableKeyList.size() > 0 && StringUtil.isNotEmpty(tableKeyList.get(0).getObjectId())) {
			//update
			Object[] params = new Object[] { rmUID, elementType, userLabel, id, rmUID, "OK", operationalState,
					vendorId, vendorName, "", "", "", "", 
					"", "", "", swVersion, 0, "", locationName, "", "", "N", rmUID, 0, 0, vnfInstanceId, rmUID };
			exeResultMap.put("updateCMDeviceInfo", DBUtility.update("updateCMDeviceInfo", params));

		} else {
			//insert
			Object[] params = new Object[] {rmUID,
					elementType,
					userLabel, 
					id,
					rmUID,
					"OK",
					operationalState, 
					vendorId,
					vendorName,
					"", "", "", "", 
					"", "", "", swVersion, 0, "", locationName, "", "",
					"N", rmUID, 0, 0, vnfInstanceId };
			exeResultMap.put("insertCMDeviceInfo", DBUtility.insert("insertCMDeviceInfo", params));
		}		
	}
		

		
		/**
		 * saveCMDeviceCIInfo
		 * @param rmUID
		 * @param dn
		 * @param id
		 * @param userLabel
		 * @param objectType
		 * @param exeResultMap
		 */
		private void saveCMDeviceCIInfo(String rmUID, String dn, String id, String userLabel, String objectType, HashMap<String, Integer> exeResultMap) {

			String deviceId = null;
			List<TableKey> tableKeyList = DBUtility.queryTableKeyList("selectCMDeviceCIInfo", new Object[] { rmUID });
			// The lookup prefix is the first three comma-separated segments of dn, for example
			// "A=1,B=2,C=3,D=4" gives "A=1,B=2,C=3"; a dn with fewer segments gives "".
			String dnSub = subStrDn(dn);
			//根据dn前三段截取的字符串查询deviceId
			final HashMap<String,String> cmNEByDnMap = new HashMap<String,String>();
			// Only objectId is read afterwards; if several NE rows match the prefix, the values of
			// the last row mapped remain.
			DBUtility.query("selectCMNEKeyInfoByDN", new Object[]{dnSub}, new RowMapper<String>(){
				@Override
				public String mapRow(ResultSet rs, int row) throws SQLException {
					String str = null;
					if(null!=rs){
						cmNEByDnMap.put("objectId", rs.getString("objectId"));
						cmNEByDnMap.put("rmUID", rs.getString("rmUID"));
						cmNEByDnMap.put("dn", rs.getString("dn"));
					}
					return str;
				}
				
			});
					
			
			deviceId = cmNEByDnMap.get("objectId");
			
			// With no matching NE row, an error row with a fresh UUID and a warning are recorded,
			// and the CI row is still written with an empty deviceId.
			if(StringUtil.isEmpty(deviceId)){
				deviceId = "";
				String warnMessage = "selectCMNEKeyInfoByDN not find, rmUID=" + rmUID + ", dnSub="+dnSub+", objectType="+objectType;
				Object[] params = new Object[] { StringUtil.getUUID(), objectType, userLabel, warnMessage};
				DBUtility.insert("insertCMDeviceErrorInfo", params);
				logger.warn(warnMessage);
			}
			

			// The update passes 10 values, the insert's 9 plus a trailing rmUID.
			if (null != tableKeyList && tableKeyList.size() > 0 && StringUtil.isNotEmpty(tableKeyList.get(0).getObjectId())) {
				//update
				Object[] params = new Object[] { rmUID, objectType, userLabel,  
						rmUID, deviceId, "OK", id, rmUID, 
						"N",
						rmUID };
				exeResultMap.put("updateCMDeviceCIInfo", DBUtility.update("updateCMDeviceCIInfo", params));

			} else {
				//insert
				Object[] params = new Object[] { rmUID, objectType, userLabel,  
						rmUID, deviceId, "OK", id, rmUID, 
						"N"
				};
				exeResultMap.put("insertCMDeviceCIInfo", DBUtility.insert("insertCMDeviceCIInfo", params));			
			}		
		}
		
		/**
		 * 将dn按逗号拆解，并截取前3段；不足3段时返回空串
		 * @param dn
		 * @return 截取后的dn
		 */
		private String subStrDn(String dn) {
			
			final String separator = ",";
			String dnSub = "";
			if (dn == null) {
				return dnSub;
			}
			
			// split drops trailing empty strings, so "a,b,," yields two parts and leads to the
			// empty result.
			String[] destArr = dn.split(separator);
			StringBuffer buffer = new StringBuffer();
			
			if (destArr.length < 3) {
				return dnSub;
			}
			
			// Joins exactly three parts with a comma between them and none after the last.
			for (int i = 0; i < 3; i++) {
				buffer.append(destArr[i]);
				if (i < 2) {
					buffer.append(separator);
				}
				
			}
			
			dnSub = buffer.toString();
			return dnSub;
		}
				
		
}
