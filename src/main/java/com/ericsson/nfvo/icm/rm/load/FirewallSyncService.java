/*
 * Turns one firewall JSON document into a device row, a raw config row and a firewall detail row,
 * and replaces any stored copy of that device in the transaction opened by the constructor.
 * addAndMod builds all three from the response first, deletes the old device and firewall rows by
 * object Id, inserts the new ones and commits. remove tombstones each listed Id and then commits.
 * The generate methods are public and depend only on the JSON passed to them, plus a vendor lookup
 * for the device.
 */
package com.ericsson.nfvo.icm.rm.load;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.rm.load.dto.DeviceConfigDto;
import com.ericsson.nfvo.icm.rm.load.dto.DeviceDto;
import com.ericsson.nfvo.icm.rm.sync.AbstractSyncData;
import com.ericsson.nfvo.icm.util.DBUtility;
import com.ericsson.nfvo.icm.util.DatasourceManager;
import com.ericsson.nfvo.icm.util.StringUtil;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.DefaultTransactionDefinition;

public class FirewallSyncService extends AbstractSyncData{
	
	private static final Logger logger = Logger.getLogger(FirewallSyncService.class);

	/**
	 * The transaction starts here, so all writes in addAndMod or remove share it and are committed
	 * once at the end. failSync rolls it back.
	 */
	public FirewallSyncService(){
		tran = new DataSourceTransactionManager(DatasourceManager.getInstance().getDatasource("icm_nfvo"));
		DefaultTransactionDefinition def = new DefaultTransactionDefinition();
		def.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
		status = tran.getTransaction(def);
	}
	
	@Override
	public void addAndMod() throws Exception {
        logger.debug("FirewallSyncService addAndMod begin...");
		// Created fresh here and in remove and generateDeviceInfo rather than shared; these
		// instances are not tied to this class's transaction objects.
		DeviceSyncService deviceSyncService = new DeviceSyncService();

		JSONObject jsonObject = this.getRespJson();
		// All three objects are built before any delete, so missing Status or Location data throws
		// before the old rows are removed.
		DeviceDto deviceDto = this.generateDeviceInfo(jsonObject);
		DeviceConfigDto deviceConfigDto = this.generateDeviceConfigInfo(jsonObject);
		String[] firewallInfo = this.generateFirewallInfo(jsonObject);

		deviceSyncService.delete(deviceDto.getObjectId());
		// The firewall detail row is deleted along with the device, so an earlier sync leaves no
		// duplicate under the same object Id.
		DBUtility.delete("deleteCmFirewall", new Object[]{deviceDto.getObjectId()});
		
		deviceSyncService.newDevice(deviceDto);
		deviceSyncService.newDeviceConfig(deviceConfigDto);
		// The array's nine values are bound by position to the insertCmFirewall statement, so
		// their order in generateFirewallInfo must match its parameters.
		DBUtility.insert("insertCmFirewall", firewallInfo);
		if (tran != null && status != null) {
        	tran.commit(status);
        }
        logger.debug("FirewallSyncService addAndMod end...");
	}

	@Override
	public void remove(List<String> delObjIdList) throws Exception {
        logger.debug("FirewallSyncService remove begin...");
        logger.debug("delObjIdList=[" + JSONObject.toJSONString(delObjIdList) + "]");
        
        DeviceSyncService deviceSyncService = new DeviceSyncService();
        // With a null or empty list, nothing is tombstoned, but the commit below still runs.
        if (delObjIdList != null && delObjIdList.size() > 0) {
        	for(String objId : delObjIdList){
        		 deviceSyncService.tombstone(objId);
        	}
        }
        
        if (tran != null && status != null) {
        	tran.commit(status);
        }
        logger.debug("FirewallSyncService remove end...");
	}
	
	public DeviceDto generateDeviceInfo(JSONObject jsonObject) throws Exception {
		DeviceSyncService deviceSyncService = new DeviceSyncService();
		DeviceDto deviceDto = new DeviceDto();
		deviceDto.setObjectId(jsonObject.getString("Id"));
		deviceDto.setObjectClass("Firewall");
		deviceDto.setId(jsonObject.getString("Id"));
		deviceDto.setName(jsonObject.getString("Name"));
		deviceDto.setParentDeviceId("");
		// Status and Location must be JSON objects; if either is absent, getJSONObject returns
		// null and the following getString throws.
		deviceDto.setHealthState(jsonObject.getJSONObject("Status").getString("Health"));
		deviceDto.setOperationingState("");
		
		String vendorId = deviceSyncService.qryVendorIdByCode(jsonObject.getString("Manufacturer"));
		// An unknown or empty Manufacturer gives vendor Id 0 here, not an unset value.
		if (vendorId != null && StringUtil.isNotEmpty(vendorId)) {
			deviceDto.setVendorId(Integer.valueOf(vendorId));
		} else {
			deviceDto.setVendorId(0);
		}
		deviceDto.setVendor(jsonObject.getString("Manufacturer"));
		deviceDto.setModel(jsonObject.getString("Model"));
		deviceDto.setSerialNumber(jsonObject.getString("SerialNumber"));
		deviceDto.setAssetTag(jsonObject.getString("AssetTag"));
		deviceDto.setAssetSource(jsonObject.getString("PropertySource"));
		deviceDto.setAssetState(jsonObject.getString("PropertyState"));
		// The collection time is when this sync ran, not a time taken from the response.
		deviceDto.setCollectionTime(new Date());
		deviceDto.setInterfaceVersion(jsonObject.getString("Version"));
		deviceDto.setNetworkDomain("");
		deviceDto.setSwVersion("");
		deviceDto.setOnlineDays(0);
		// The online-days count is fixed at 0, while the raw PutIntoProductionTime string is kept
		// in the summary field.
		deviceDto.setOnlineDaysSummary(jsonObject.getString("PutIntoProductionTime"));
		deviceDto.setLocation(jsonObject.getJSONObject("Location").getString("Info"));
		// PimId and VimId are both filled from the same VimId field.
		deviceDto.setPimId(jsonObject.getString("VimId"));
		deviceDto.setVimId(jsonObject.getString("VimId"));
		
		deviceDto.setDeleteState("");
		deviceDto.setRmUID("");
		deviceDto.setProvinceCode("");
		deviceDto.setRegionCode("");
		deviceDto.setGroupId("");
		return deviceDto;
	}
	
	public DeviceConfigDto generateDeviceConfigInfo(JSONObject jsonObject) {
		DeviceConfigDto deviceConfigDto = new DeviceConfigDto();
		deviceConfigDto.setObjectId(jsonObject.getString("Id"));
		// The full response is serialized, including fields that no column holds.
		deviceConfigDto.setConfigContent(JSON.toJSONString(jsonObject));
		
		return deviceConfigDto;
	}
	
	public String[] generateFirewallInfo(JSONObject jsonObject) {
		String objectId = jsonObject.getString("Id");
		String softwareVersion = jsonObject.getString("SoftwareVersion");
		String managerV4IP = jsonObject.getString("ManagerV4IP");
		String managerV6IP = jsonObject.getString("ManagerV6IP");
		String throughputCapacityKbps = jsonObject.getString("ThroughputCapacityKbps");
		String maxConcurrentConnection = jsonObject.getString("SupportedMaxConcurrentConnection");
		String connectionEstablishps = jsonObject.getString("SupportedConnectionEstablishPerSecond");
		String globalPolicy = jsonObject.getString("FirewallGlobalPolicy");
		String portSummary = jsonObject.getString("PortSummary");
		
		// All values are passed as strings exactly as read, and a missing key gives null in its
		// slot.
		String[] args = {
				objectId,
				softwareVersion,
				managerV4IP,
				managerV6IP,
				throughputCapacityKbps,
				maxConcurrentConnection,
				connectionEstablishps,
				globalPolicy,
				portSummary
		};
		return args;
	}
}
