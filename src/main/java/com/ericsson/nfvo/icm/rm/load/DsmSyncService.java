/*
 * Turns one DSM storage inventory JSON document into device rows and replaces the stored copy of
 * that device, or marks listed devices as removed. addAndMod calls parseData, which runs
 * parseDevice and then, only if a device Id was found, parseDeviceCI; both put their results into
 * one map under the string keys declared below. addAndMod then deletes the old device and writes
 * the device, its raw config, the DSM details and every pool, node and volume CI through one
 * DeviceSyncService. All writes share the transaction the constructor opens.
 */
package com.ericsson.nfvo.icm.rm.load;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.rm.load.dto.DeviceCIDto;
import com.ericsson.nfvo.icm.rm.load.dto.DeviceCIExtDto;
import com.ericsson.nfvo.icm.rm.load.dto.DeviceConfigDto;
import com.ericsson.nfvo.icm.rm.load.dto.DeviceDto;
import com.ericsson.nfvo.icm.rm.load.dto.DeviceRelationDto;
import com.ericsson.nfvo.icm.rm.load.dto.DsmDto;
import com.ericsson.nfvo.icm.rm.sync.AbstractSyncData;
import com.ericsson.nfvo.icm.util.DatasourceManager;
import com.ericsson.nfvo.icm.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.DefaultTransactionDefinition;

public class DsmSyncService extends AbstractSyncData {

	private static final Logger logger = Logger.getLogger(DsmSyncService.class);
	
	/**
	 * Map keys shared by the parse methods, which fill the map, and addAndMod, which reads it
	 * back; a key written under one name and read under another would silently skip that write.
	 */
	private final String strDevice = "device";
	private final String strDeviceConfig = "device_config";
	private final String strDeviceCI = "device_ci";
	private final String strDeviceCIExt = "device_ci_ext";
	
	private final String strDsm = "dsm";
	
	private final String strDevRela = "device_relation";


	/**
	 * Created once in the constructor and used both for every database write and for the vendor
	 * lookup done while parsing.
	 */
	DeviceSyncService service = null;
	
	/**
	 * A single transaction is opened in the constructor. Every write in addAndMod or remove runs
	 * inside it, and the commit is reached only when no step threw; otherwise failSync rolls it
	 * back.
	 */
	public DsmSyncService() {
		service = new DeviceSyncService();
		tran = new DataSourceTransactionManager(DatasourceManager.getInstance().getDatasource("icm_nfvo"));
		DefaultTransactionDefinition def = new DefaultTransactionDefinition();
		def.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
		status = tran.getTransaction(def);
	}
	
	@Override
	public void addAndMod() throws Exception {
		logger.debug("DsmSyncService addAndMod begin...");
		
        // An empty map, from a null response or an empty Id, skips every write below, but the
        // commit further down still runs.
        Map<String, Object> map = parseData();
        
        if (map.containsKey(strDevice)) {
        	DeviceDto deviceDto = (DeviceDto)map.get(strDevice);
        	
			// Deleting by object Id before inserting makes the sync a full replace, so rows from
			// an earlier sync of the same device do not remain next to the new ones.
			service.delete(deviceDto.getObjectId());
			
        	// The device row is written first; config, DSM and CI rows written after it carry the
        	// same object Id or device Id.
        	service.newDevice(deviceDto);
        	
        	if (map.containsKey(strDeviceConfig)) {
        		service.newDeviceConfig((DeviceConfigDto)map.get(strDeviceConfig));
        	}
        	
        	if (map.containsKey(strDsm)) {
        		service.newDsm((DsmDto)map.get(strDsm));
        	}
        	
        	if (map.containsKey(strDeviceCI)) {
        		// The list holds pools, nodes and volumes in the order parseDeviceCI added them,
        		// so each pool row is written before its nodes and volumes.
        		List<DeviceCIDto> list = (List<DeviceCIDto>)map.get(strDeviceCI);
        		for (DeviceCIDto deviceCIDto:list) {
            		service.newDeviceCI(deviceCIDto);
        		}
        	}

        	if (map.containsKey(strDevRela)) {
        		DeviceRelationDto deviceRelationDto = (DeviceRelationDto)map.get(strDevRela);
        		service.newDeviceRela(deviceRelationDto);
        	}
        }
        
        // Reached only if every write above returned normally, so a thrown exception leaves the
        // transaction uncommitted.
        if (tran != null && status != null) {
        	tran.commit(status);
        }
        
		logger.debug("DsmSyncService addAndMod end...");
	}

	@Override
	public void remove(List<String> delObjIdList) throws Exception {
		logger.debug("DsmSyncService remove begin...");
		logger.debug("delObjIdList=[" + JSONObject.toJSONString(delObjIdList) + "]");
        
        // A null or empty list tombstones nothing, yet the transaction is still committed.
        if (delObjIdList != null && !delObjIdList.isEmpty()) {
        	for (String devId:delObjIdList) {
				service.tombstone(devId);
        	}
        }
        
		if (tran != null && status != null) {
			tran.commit(status);
		}
        
		logger.debug("DsmSyncService remove end...");
	}

	private Map<String, Object> parseData() throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		
		// CI parsing depends on this result, so parseDeviceCI can read the response without a null
		// check.
		boolean hasDevice = parseDevice(map);
				
		if (hasDevice) {
			parseDeviceCI(map);
		}
		
		return map;
	}
	
	@SuppressWarnings("unchecked")
	private boolean parseDevice(Map<String, Object> map) throws Exception {
		JSONObject jsonData = this.getRespJson();
		
		// getString returns null for a missing key, so a response with no Id produces no device
		// and an empty map.
		if (jsonData == null || StringUtil.isEmpty(jsonData.getString("Id"))) {
			return false;
		}
		
		DeviceDto dto = new DeviceDto();
		// The source Id is used both as the object Id and as the plain Id, and the CIs later use
		// it as their device and parent Id.
		dto.setObjectId(jsonData.getString("Id"));
		dto.setObjectClass("DSM");
		
		dto.setInterfaceVersion(jsonData.getString("Version"));
		
		dto.setId(jsonData.getString("Id"));
		dto.setName(jsonData.getString("Name"));
		dto.setVimId(jsonData.getString("VimId"));
		dto.setHealthState(jsonData.getString("Status"));
		
		dto.setAssetTag(jsonData.getString("AssetTag"));
		dto.setVendor(jsonData.getString("Manufacturer"));
		// The Manufacturer code is looked up as a vendor Id; if nothing is found, vendorId stays
		// unset instead of being set to a default.
		String vendorId = service.qryVendorIdByCode(dto.getVendor());
		if (StringUtil.isNotEmpty(vendorId)) {
			dto.setVendorId(Integer.valueOf(vendorId));
		}
		dto.setModel(jsonData.getString("Model"));
		
		dto.setDeleteState("N");
		
		DeviceConfigDto configDto = new DeviceConfigDto();
		configDto.setObjectId(dto.getObjectId());
		// The whole response is kept as text, so fields not mapped to columns are still stored.
		configDto.setConfigContent(jsonData.toString());
		
		DsmDto dsmDto = new DsmDto();
		dsmDto.setObjectId(dto.getObjectId());
		
		dsmDto.setSoftwareVersion(jsonData.getString("SoftwareVersion"));
		dsmDto.setThinProvision(jsonData.getString("ThinProvision"));
		dsmDto.setQosMode(jsonData.getString("QoSMode"));
		// RecoveryInterval and TrashTime are required: a missing or non-numeric value makes
		// Integer.valueOf throw, which ends the sync before any write is made.
		dsmDto.setRecoveryInterval(Integer.valueOf(jsonData.getString("RecoveryInterval")));
		dsmDto.setTrashTime(Integer.valueOf(jsonData.getString("TrashTime")));
		
		// Only the first pool member feeds NodeCount and VolumeCount; with Members [A, B], the
		// counts come from A alone, while parseDeviceCI still adds rows for both pools.
		JSONObject jsonPools = (JSONObject) jsonData.get("Pools");
		if (jsonPools != null) {
			dsmDto.setPoolCount(Integer.valueOf(jsonPools.getString("PoolCount")));
			
			JSONArray jsonArrMember = jsonPools.getJSONArray("Members");
			if (jsonArrMember != null && jsonArrMember.size() > 0) {
				JSONObject jsonMembers = (JSONObject)jsonArrMember.get(0);
				// A member without a Nodes object leaves NodeCount unset, as parseDeviceCI adds
				// no nodes for it.
				JSONObject jsonNode = (JSONObject) jsonMembers.get("Nodes");
				if (jsonNode != null) {
					dsmDto.setNodeCount(Integer.valueOf(jsonNode.getString("NodeCount")));
				}
				
				JSONObject jsonVolumes = (JSONObject) jsonMembers.get("Volumes");
				if (jsonVolumes != null) {
					dsmDto.setVolumeCount(Integer.valueOf(jsonVolumes.getString("VolumeCount")));
				}
			}
		}
		
		// All three entries are added together, so whenever addAndMod finds the device key, it
		// also finds config and DSM data.
		map.put(strDevice, dto);
		map.put(strDeviceConfig, configDto);
		map.put(strDsm, dsmDto);
		
		return true;
	}
	
	@SuppressWarnings("unchecked")
	private void parseDeviceCI(Map<String, Object> map) {
		JSONObject jsonData = this.getRespJson();
		
		String deviceId = jsonData.getString("Id");

		List<DeviceCIDto> list = new ArrayList<DeviceCIDto>();
		
        DeviceCIDto dtoPool = null;
        DeviceCIDto dtoDSMNode = null;

		// Without Pools, an empty list is still stored, so addAndMod's CI branch runs and writes
		// nothing.
		JSONObject jsonPool = (JSONObject)jsonData.get("Pools");
		if (jsonPool == null) {
			map.put(strDeviceCI, list);
			return;
		}
		
		JSONArray jsonArrPM = jsonPool.getJSONArray("Members");
		if (jsonArrPM != null && jsonArrPM.size() > 0) {
			// Output is flat: for each pool, its own row comes first, then its nodes, then its
			// volumes, and then the next pool.
			for (Iterator iter = jsonArrPM.iterator(); iter.hasNext();) {
				JSONObject jsonMembers = (JSONObject) iter.next();
				
				dtoPool = new DeviceCIDto();
				dtoPool.setObjectId(jsonMembers.getString("Id"));
				dtoPool.setObjectClass("DSMPool");
				dtoPool.setName(jsonMembers.getString("Name"));
				
				// A pool's parent is the device itself; nodes and volumes below use the pool's
				// object Id as parent, which gives a three-level tree.
				dtoPool .setParentId(deviceId);
				dtoPool.setDeviceId(deviceId);
				
				dtoPool.setHealthState(jsonMembers.getString("Status"));
				
				dtoPool.setRmUID("");
				
				dtoPool.setId(dtoPool.getObjectId());
				
				dtoPool.setDeleteState("N");
				
		        // Each attribute becomes its own row keyed by the CI's object Id and an attribute
		        // code, so new source fields need no new columns.
		        List<DeviceCIExtDto> extList = new ArrayList<DeviceCIExtDto>();
		        setDeviceCIExtDto(extList, dtoPool.getObjectId(), "Id", jsonMembers.getString("Id"));
		        setDeviceCIExtDto(extList, dtoPool.getObjectId(), "Name", jsonMembers.getString("Name"));
		        setDeviceCIExtDto(extList, dtoPool.getObjectId(), "Status", jsonMembers.getString("Status"));
		        setDeviceCIExtDto(extList, dtoPool.getObjectId(), "Capacity", jsonMembers.getString("Capacity"));
		        setDeviceCIExtDto(extList, dtoPool.getObjectId(), "SafePolicy", jsonMembers.getString("SafePolicy"));
		        // DataPolicy must be an object on every pool; if it is missing, the cast result is
		        // null and getString throws a NullPointerException.
		        setDeviceCIExtDto(extList, dtoPool.getObjectId(), "DataPolicyType", ((JSONObject)jsonMembers.get("DataPolicy")).getString("DataPolicyType"));
		        setDeviceCIExtDto(extList, dtoPool.getObjectId(), "DataPolicy", ((JSONObject)jsonMembers.get("DataPolicy")).getString("Policy"));
		        
		        dtoPool.setExtList(extList);
		        
		        list.add(dtoPool);
				
				JSONObject jsonNodes = (JSONObject) jsonMembers.get("Nodes");
				if (jsonNodes != null) {
					JSONArray jsonArrNodeMem = jsonNodes.getJSONArray("Members");
					if (jsonArrNodeMem != null && jsonArrNodeMem.size() > 0) {
						for (Iterator iterNode = jsonArrNodeMem.iterator(); iterNode.hasNext();) {
							JSONObject jsonNodeMem = (JSONObject) iterNode.next();
							
							dtoDSMNode = new DeviceCIDto();
							dtoDSMNode.setObjectId(jsonNodeMem.getString("Id"));
							dtoDSMNode.setObjectClass("DSMNode");
							dtoDSMNode.setName(jsonNodeMem.getString("Name"));
							
							dtoDSMNode .setParentId(dtoPool.getObjectId());
							dtoDSMNode.setDeviceId(deviceId);
							
							// Node entries are given no health state, while pools and volumes copy
							// it from their Status field.
							dtoDSMNode.setHealthState("");
							
							dtoDSMNode.setRmUID("");
							
							dtoDSMNode.setId(dtoDSMNode.getObjectId());
							
							dtoDSMNode.setDeleteState("N");
							
					        List<DeviceCIExtDto> extListNode = new ArrayList<DeviceCIExtDto>();
					        setDeviceCIExtDto(extListNode, dtoDSMNode.getObjectId(), "Id", jsonNodeMem.getString("Id"));
					        setDeviceCIExtDto(extListNode, dtoDSMNode.getObjectId(), "Name", jsonNodeMem.getString("Name"));
					        setDeviceCIExtDto(extListNode, dtoDSMNode.getObjectId(), "SerialNumber", jsonNodeMem.getString("SerialNumber"));
					        setDeviceCIExtDto(extListNode, dtoDSMNode.getObjectId(), "OsVersion", jsonNodeMem.getString("OsVersion"));
					        setDeviceCIExtDto(extListNode, dtoDSMNode.getObjectId(), "ZoneId", jsonNodeMem.getString("ZoneId"));
					        setDeviceCIExtDto(extListNode, dtoDSMNode.getObjectId(), "URL", jsonNodeMem.getString("URL"));
					        
					        JSONArray jsonArrRoles = null;
					        jsonArrRoles = jsonNodeMem.getJSONArray("Roles");
							if (jsonArrRoles != null && jsonArrRoles.size() > 0) {
								JSONObject jsonRole = null;
								int idx = 0;
								// Roles are stored with a zero-based index in the code, so two
								// roles give Role[0], Role_Version[0], Role[1] and
								// Role_Version[1].
								for (Iterator iterRole = jsonArrRoles.iterator(); iterRole.hasNext();) {
									jsonRole = (JSONObject) iterRole.next();
									
									setDeviceCIExtDto(extListNode, dtoDSMNode.getObjectId(), "Role["+idx+"]", jsonRole.getString("Role"));
									setDeviceCIExtDto(extListNode, dtoDSMNode.getObjectId(), "Role_Version["+idx+"]", jsonRole.getString("Version"));
									idx = idx + 1;
								}
							}

							dtoDSMNode.setExtList(extListNode);
					        
					        list.add(dtoDSMNode);
						}
					}
				}

				JSONObject jsonVolumes = (JSONObject) jsonMembers.get("Volumes");
				if (jsonVolumes != null) {
					JSONArray jsonArrVolumeMem = jsonVolumes.getJSONArray("Members");
					if (jsonArrVolumeMem != null && jsonArrVolumeMem.size() > 0) {
						for (Iterator iterVM = jsonArrVolumeMem.iterator(); iterVM.hasNext();) {
							JSONObject jsonVolumeMem = (JSONObject) iterVM.next();
							
							DeviceCIDto dtoVolume = new DeviceCIDto();
							dtoVolume.setObjectId(jsonVolumeMem.getString("Id"));
							dtoVolume.setObjectClass("Volume");
							dtoVolume.setName(jsonVolumeMem.getString("Name"));
							
							dtoVolume .setParentId(dtoPool.getObjectId());
							dtoVolume.setDeviceId(deviceId);
							
							dtoVolume.setHealthState(jsonVolumeMem.getString("Status"));
							
							dtoVolume.setRmUID("");
							
							dtoVolume.setId(dtoVolume.getObjectId());
							
							dtoVolume.setDeleteState("N");
							
					        List<DeviceCIExtDto> extListVolume = new ArrayList<DeviceCIExtDto>();
					        setDeviceCIExtDto(extListVolume, dtoVolume.getObjectId(), "Id", jsonVolumeMem.getString("Id"));
					        setDeviceCIExtDto(extListVolume, dtoVolume.getObjectId(), "Name", jsonVolumeMem.getString("Name"));
					        setDeviceCIExtDto(extListVolume, dtoVolume.getObjectId(), "Capacity", jsonVolumeMem.getString("Capacity"));
					        setDeviceCIExtDto(extListVolume, dtoVolume.getObjectId(), "Status", jsonVolumeMem.getString("Status"));
					        setDeviceCIExtDto(extListVolume, dtoVolume.getObjectId(), "Timestamp", jsonVolumeMem.getString("Timestamp"));

					        // QoS limits are optional; when QoSs is absent, the volume simply has
					        // two fewer attribute rows.
					        JSONObject jsonQoSs = (JSONObject)jsonVolumeMem.get("QoSs");
					        if (jsonQoSs != null) {
						        setDeviceCIExtDto(extListVolume, dtoVolume.getObjectId(), "total_bytes_sec", jsonQoSs.getString("total_bytes_sec"));
						        setDeviceCIExtDto(extListVolume, dtoVolume.getObjectId(), "total_iops_sec", jsonQoSs.getString("total_iops_sec"));
					        }
					        
					        dtoVolume.setExtList(extListVolume);
					        
					        list.add(dtoVolume);
						}
					}
				}
			}
		}
				
		map.put(strDeviceCI, list);
	}

	/**
	 * Appends a single attribute row. A null value, from a missing key, is added as is and is not
	 * filtered out.
	 */
	private void setDeviceCIExtDto(List<DeviceCIExtDto> extList, String objectId, String attrCode, String attrValue) {
		DeviceCIExtDto extDto = new DeviceCIExtDto();
		extDto.setObjectId(objectId);
		extDto.setAttrCode(attrCode);
		extDto.setAttrValue(attrValue);
		extList.add(extDto);
	}
}
