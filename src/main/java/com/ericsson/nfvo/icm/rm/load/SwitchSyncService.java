/*
 * Turns one switch report, a JSON object, into device, device config, switch and port records and
 * stores them, or marks listed devices as removed, inside one transaction on the icm_nfvo
 * datasource. addAndMod reads the report from getRespJson and builds every record with the
 * generate methods. It then clears the stored rows under the report's Id and inserts the new ones
 * through DeviceSyncService and DBUtility. remove hands each id to DeviceSyncService.tombstone.
 * Both end by committing the transaction the constructor began, and Spring rejects a second commit
 * of that status, so one instance serves one such call.
 */
package com.ericsson.nfvo.icm.rm.load;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.rm.load.dto.DeviceConfigDto;
import com.ericsson.nfvo.icm.rm.load.dto.DeviceDto;
import com.ericsson.nfvo.icm.rm.load.dto.PortDto;
import com.ericsson.nfvo.icm.rm.sync.AbstractSyncData;
import com.ericsson.nfvo.icm.util.DBUtility;
import com.ericsson.nfvo.icm.util.DatasourceManager;
import com.ericsson.nfvo.icm.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * 交换机数据上送
 *
 */

public class SwitchSyncService extends AbstractSyncData {

	/**
	 * The transaction is opened on the icm_nfvo datasource when an instance is built, and
	 * addAndMod or remove commits it; failSync rolls it back.
	 */
	private static final Logger logger = Logger.getLogger(SwitchSyncService.class);
	
	/**
	 * PROPAGATION_REQUIRED joins a transaction already bound to this thread for the datasource if
	 * there is one, and otherwise starts a new one; the resulting status is what the later commit
	 * ends.
	 */
	public SwitchSyncService(){
		tran = new DataSourceTransactionManager(DatasourceManager.getInstance().getDatasource("icm_nfvo"));
	    DefaultTransactionDefinition def = new DefaultTransactionDefinition();
	    def.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
	    status = tran.getTransaction(def);
	}
	
	@Override
	public void addAndMod() throws Exception {
		logger.debug("SwitchSyncService addAndMod begin...");
		
		DeviceSyncService deviceSyncService = new DeviceSyncService();
        // A null report skips every write but still reaches the commit below, so the transaction
        // opened at construction is always ended on the normal path.
        JSONObject jsonObject = this.getRespJson();
        if(null != jsonObject){
        	// Every record is built before any delete runs, so a report that makes a generate
        	// method throw leaves the stored rows as they were.
        	DeviceDto deviceDto = generateDeviceInfo(jsonObject);
    		DeviceConfigDto deviceConfigDto = generateDeviceConfigInfo(jsonObject);
    		
    		String[] switchInfo = generateSwitchInfo(jsonObject);
    		
    		JSONObject portsJson = new JSONObject();
    		portsJson = jsonObject.getJSONObject("Ports");
    		List<PortDto> portDtos = new ArrayList<PortDto>();
    		// Without a Ports object the list stays empty and newPort receives an empty list.
    		if(portsJson!=null){
    			portDtos = generatePortInfo(deviceDto.getObjectId(), portsJson);
			}
    		
        	// Deletes run before inserts and use the same Id the inserts carry; in the other order
        	// the rows just written would be removed.
        	deviceSyncService.delete(deviceDto.getObjectId());
    		DBUtility.delete("deleteCmSwitch", new Object[]{deviceDto.getObjectId()});
    		
    		deviceSyncService.newDevice(deviceDto);
    		deviceSyncService.newDeviceConfig(deviceConfigDto);
    		// The array is positional: objectId, switch type, software version, IPv4 address, IPv6
    		// address, then port count, as built by generateSwitchInfo.
    		DBUtility.insert("insertCmSwitch", switchInfo);
    		deviceSyncService.newPort(portDtos);
        }
		// Both fields come from the constructor; the guard only skips the commit when either is
		// null.
		if(tran!=null&&status!=null)
			tran.commit(status);
		logger.debug("SwitchSyncService addAndMod end...");
	}
	@Override
	public void remove(List<String> delObjIdList) throws Exception {
		logger.debug("SwitchSyncService remove begin...");

		logger.debug("delObjIdList=[" + JSONObject.toJSONString(delObjIdList) + "]");
		DeviceSyncService deviceSyncService = new DeviceSyncService();
		
		// A null or empty list writes nothing and goes straight to the commit.
		if(delObjIdList != null && delObjIdList.size()>0){
			for(String objId : delObjIdList){
				deviceSyncService.tombstone(objId);
			}
		}
		if(tran!=null&&status!=null)
			tran.commit(status);
		logger.debug("SwitchSyncService remove end...");
	}
	
	/**
	 * 生成设备信息
	 * @param jsonObject 交换机Json数据
	 * @return DeviceDto
	 * @throws Exception 可能抛出异常
	 */
	public DeviceDto generateDeviceInfo(JSONObject jsonObject) throws Exception{
		// This lookup uses its own DeviceSyncService, separate from the one addAndMod uses for the
		// writes.
		DeviceSyncService deviceSyncService = new DeviceSyncService();
		
		DeviceDto deviceDto = new DeviceDto();
		// The report's Id fills objectId, id and rmUID alike, so the three always match.
		deviceDto.setObjectId(jsonObject.getString("Id"));
		deviceDto.setObjectClass("Switch");
		deviceDto.setId(jsonObject.getString("Id"));
		deviceDto.setName(jsonObject.getString("Name"));
		deviceDto.setParentDeviceId("");
		// Status here and Location below are dereferenced with no null check, so the report must
		// carry both objects or a NullPointerException stops the sync before any write.
		deviceDto.setHealthState(jsonObject.getJSONObject("Status").getString("Health"));
		deviceDto.setOperationingState("");
		
		// The vendor is looked up by the Manufacturer text. A null or empty result stores 0. A
		// result such as "12" becomes 12, and non-numeric text makes Integer.valueOf throw
		// NumberFormatException.
		String vendorId = deviceSyncService.qryVendorIdByCode(jsonObject.getString("Manufacturer"));
		if(null != vendorId && StringUtil.isNotEmpty(vendorId)){
			deviceDto.setVendorId(Integer.valueOf(vendorId));
		}
		else{
			deviceDto.setVendorId(0);
		}
		deviceDto.setVendor(jsonObject.getString("Manufacturer"));
		deviceDto.setModel(jsonObject.getString("Model"));
		deviceDto.setSerialNumber(jsonObject.getString("SerialNumber"));
		deviceDto.setAssetTag(jsonObject.getString("AssetTag"));
		deviceDto.setAssetSource(jsonObject.getString("PropertySource"));
		deviceDto.setAssetState(jsonObject.getString("PropertyState"));
		deviceDto.setCollectionTime(new Date());
		deviceDto.setInterfaceVersion(jsonObject.getString("Version"));
		deviceDto.setNetworkDomain("");
		deviceDto.setSwVersion("");
		deviceDto.setOnlineDays(0);
		deviceDto.setOnlineDaysSummary(jsonObject.getString("PutIntoProductionTime"));
		deviceDto.setLocation(jsonObject.getJSONObject("Location").getString("Info"));
		deviceDto.setPimId(jsonObject.getString("VimId"));
		deviceDto.setVimId(jsonObject.getString("VimId"));
		
		deviceDto.setDeleteState("");
		deviceDto.setRmUID(jsonObject.getString("Id"));
		deviceDto.setProvinceCode("");
		deviceDto.setRegionCode("");
		deviceDto.setGroupId("");
				
		return deviceDto;
	} 
	/**
	 * 生成设备配置信息
	 * @param jsonObject 交换机Json数据
	 * @return DeviceConfigDto
	 */
	public DeviceConfigDto generateDeviceConfigInfo(JSONObject jsonObject){
		DeviceConfigDto deviceConfigDto = new DeviceConfigDto();
		deviceConfigDto.setObjectId(jsonObject.getString("Id"));
		// The whole report, Ports included, is kept as a single JSON string.
		deviceConfigDto.setConfigContent(JSON.toJSONString(jsonObject));
		
		return deviceConfigDto;
	}
	/**
	 * 生成交换机数据
	 * @param jsonObject Json数据
	 * @return 交换机设备信息数组
	 */
	public String[] generateSwitchInfo(JSONObject jsonObject){
		String objectId = jsonObject.getString("Id");
    	String switchType = jsonObject.getString("SwitchType");
    	String softwareVersion = jsonObject.getString("SoftwareVersion");
    	String managerV4IP = jsonObject.getString("ManagerV4IP");
    	String managerV6IP = jsonObject.getString("ManagerV6IP");
    	// A report without Ports has no port count.
    	JSONObject ports = jsonObject.getJSONObject("Ports");
    	// getString returns the count as text, so a numeric 48 in the report is stored as "48".
    	String portCount = ports == null ? null : ports.getString("MembersCount");
    	
    	String[] switches = {objectId, switchType, softwareVersion, managerV4IP, managerV6IP, portCount};
    	return switches;
	}
	
	/**
	 * 生成端口信息
	 * @param switchId 交换机Id
	 * @param jsonObject Json数据
	 * @return 端口信息列表
	 */
	public List<PortDto> generatePortInfo(String switchId, JSONObject jsonObject){
		List<PortDto> list = new ArrayList<PortDto>();
		// Members is used without a null check, so a Ports object with no Members array makes
		// size() throw NullPointerException.
		JSONArray jsonArray = jsonObject.getJSONArray("Members");
		
		for(int i=0; i<jsonArray.size(); i++){
			// Each member must be a JSON object, or the cast throws ClassCastException.
			JSONObject portJson = (JSONObject) jsonArray.get(i);
			
			PortDto portDto = new PortDto();
			String objectId = portJson.getString("Id");
			String objectClass = "Port";
			String rmUID = portJson.getString("Id");
			String name = portJson.getString("Name");
			// Every port points back to the switch through the Id that addAndMod passes in.
			String deviceId = switchId;
			String portLocation = "";
			String maxSpeedKbps = portJson.getString("MaxSpeedKbps");
			String macAddress = portJson.getString("MacAddress");
			// Only the first connected MAC and the first connected IP are kept. A port with no
			// connected device, whose arrays are missing or empty, keeps neither.
			JSONArray macs = portJson.getJSONArray("ConnectedDevicePortMacAddress");
			JSONArray ips = portJson.getJSONArray("ConnectedDevicePortIPAddress");
			String connectedDevicePortMac = macs == null || macs.isEmpty() ? null : (String) macs.get(0);
			String connectedDevicePortIP = ips == null || ips.isEmpty() ? null : (String) ips.get(0);
			String description = portJson.getString("Description");
			
			portDto.setObjectId(objectId);
			portDto.setObjectClass(objectClass);
			portDto.setRmUID(rmUID);
			portDto.setName(name);
			portDto.setDeviceId(deviceId);
			portDto.setPortLocation(portLocation);
			// The text is parsed to an int, so "10000000" gives 10000000; a missing or non-numeric
			// value makes Integer.valueOf throw NumberFormatException and stops the whole sync.
			portDto.setMaxSpeedKbps(Integer.valueOf(maxSpeedKbps));
			portDto.setMacAddress(macAddress);
			portDto.setConnectedDevicePortMac(connectedDevicePortMac);
			portDto.setConnectedDevicePortIP(connectedDevicePortIP);
			portDto.setDescription(description);
			
			list.add(portDto);
		}
		
		return list;
	}
}
