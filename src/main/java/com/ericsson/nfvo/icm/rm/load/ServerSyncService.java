/*
 * Turns one server's JSON response, read through getRespJson from the parent class, into device
 * records and writes them through DeviceSyncService inside the transaction opened by the
 * constructor. addAndMod calls parseData, which fills a map keyed by the string fields. That map
 * holds the device, its config, the server details, an optional chassis relation and a flat list
 * of component CIs. addAndMod then deletes the stored rows for that object id, inserts the new
 * ones and commits. remove marks each given id as deleted and commits. The parsed map is the only
 * data passed from the parse stage to the write stage.
 */
package com.ericsson.nfvo.icm.rm.load;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.rm.load.dto.DeviceCIDto;
import com.ericsson.nfvo.icm.rm.load.dto.DeviceCIExtDto;
import com.ericsson.nfvo.icm.rm.load.dto.DeviceConfigDto;
import com.ericsson.nfvo.icm.rm.load.dto.DeviceDto;
import com.ericsson.nfvo.icm.rm.load.dto.DeviceRelationDto;
import com.ericsson.nfvo.icm.rm.load.dto.ServerDto;
import com.ericsson.nfvo.icm.rm.sync.AbstractSyncData;
import com.ericsson.nfvo.icm.util.DatasourceManager;
import com.ericsson.nfvo.icm.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * Puts the server-specific parse and write steps on top of the inherited sync flow. The inherited
 * tran and status fields carry the one transaction that both addAndMod and remove commit.
 */
public class ServerSyncService extends AbstractSyncData {
	private static final Logger logger = Logger.getLogger(ServerSyncService.class);
	
	/**
	 * Keys of the map that parseData fills and addAndMod reads. A key that is absent tells
	 * addAndMod to skip that insert.
	 */
	private final String strDevice = "device";
	private final String strDeviceConfig = "device_config";
	private final String strDeviceCI = "device_ci";
	private final String strDeviceCIExt = "device_ci_ext";
	private final String strServer = "ServerSystem";
	private final String strDevRela = "device_relation";
	

	/**
	 * One DeviceSyncService serves both stages: parsing calls qryMaxDevRelaId on it, and addAndMod
	 * and remove write through it.
	 */
	DeviceSyncService service = new DeviceSyncService();

	public ServerSyncService() {
		// The transaction opens here, when the object is built, and each of addAndMod and remove
		// commits this one status. Spring does not accept a second commit on a status that has
		// already completed, so one instance serves a single addAndMod or remove call. failSync
		// rolls the transaction back when the sync fails.
		tran = new DataSourceTransactionManager(DatasourceManager.getInstance().getDatasource("icm_nfvo"));
		DefaultTransactionDefinition def = new DefaultTransactionDefinition();
		def.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
		status = tran.getTransaction(def);
	}

	@Override
	public void addAndMod() throws Exception {
		logger.debug("ServerSyncService addAndMod begin...");
		// step1:数据解析
		Map<String, Object> map = parseData();

		// step2:数据入库
		if (map.containsKey(strDevice)) {
			// The device key exists only when the response has a non-empty Id. Without one,
			// nothing is written, but the commit below still runs.
			DeviceDto deviceDto = (DeviceDto) map.get(strDevice);
			
			// 先删除原有数据
			service.delete(deviceDto.getObjectId());

			// Deleting by object id first means a repeated sync of the same server replaces its
			// rows rather than adding a second set. The inserts then follow the order in which
			// parseDevice and parseDeviceCI built the data.
			service.newDevice(deviceDto); // device

			// parseDevice puts config and ServerSystem together with device, so these checks pass
			// whenever the device branch is taken.
			if (map.containsKey(strDeviceConfig)) {
				service.newDeviceConfig((DeviceConfigDto) map.get(strDeviceConfig));
			}

			if (map.containsKey(strServer)) {
				service.newServerSystem((ServerDto) map.get(strServer));
			}

			// The CI list is always present once a device was parsed, though it may be empty, in
			// which case the loop inserts nothing.
			if (map.containsKey(strDeviceCI)) {
				List<DeviceCIDto> list = (List<DeviceCIDto>) map.get(strDeviceCI);
				for (DeviceCIDto deviceCIDto : list) {
					service.newDeviceCI(deviceCIDto);
				}
			}

			// Present only when Links held a chassis URL that was not empty.
			if (map.containsKey(strDevRela)) {
				service.newDeviceRela((DeviceRelationDto) map.get(strDevRela));
			}
		}

		// The commit runs whether or not a device was written. When tran or status is null, the
		// inserts stay uncommitted here.
		if (tran != null && status != null) {
			tran.commit(status);
		}

		logger.debug("ServerSyncService addAndMod end...");
	}

	@Override
	public void remove(List<String> delObjIdList) throws Exception {
		logger.debug("ServerSyncService remove begin...");

		// 打印入参
		logger.debug("delObjIdList=[" + JSONObject.toJSONString(delObjIdList) + "]");

		// 逻辑删除
		if (delObjIdList != null && !delObjIdList.isEmpty()) {
			// Logical deletion: each id goes to tombstone rather than a physical delete. A null or
			// empty list skips the loop but still commits.
			for (String devId : delObjIdList) {
				service.tombstone(devId);
			}
		}

		if (tran != null && status != null) {
			tran.commit(status);
		}
		logger.debug("ServerSyncService remove end...");
	}

	/**
	 * Returns an empty map when the response has no Id, because parseDeviceCI runs only after
	 * parseDevice reports success.
	 */
	private Map<String, Object> parseData() throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();

		boolean hasDevice = parseDevice(map);
		
		if(hasDevice) {
			parseDeviceCI(map);
		}
		return map;
	}

	/**
	 * Returns false, leaving the map untouched, when the response is null or its Id is empty.
	 * Otherwise it builds the device, config and server DTOs from the top-level fields and puts
	 * them into the map last.
	 */
	private boolean parseDevice(Map<String, Object> map) throws Exception {
		JSONObject jsonData = this.getRespJson();
		if (jsonData == null || StringUtil.isEmpty(jsonData.getString("Id"))) {
			return false;
		}
		
		/** device **/
		DeviceDto dto = new DeviceDto();
		// Both objectId and id come from the response Id. The class is fixed to ServerSystem, and
		// the name copies that class.
		dto.setObjectId(jsonData.getString("Id"));
		dto.setObjectClass("ServerSystem");
		dto.setInterfaceVersion(jsonData.getString("Version"));
		dto.setId(jsonData.getString("Id"));
		dto.setName(dto.getObjectClass());
		dto.setVimId(jsonData.getString("VimId"));
		// Status is required: if it is absent, get returns null and the getString call throws
		// NullPointerException.
		dto.setHealthState(((JSONObject) jsonData.get("Status")).getString("Health"));
		dto.setDeleteState("N");

		/** device_config **/
		DeviceConfigDto configDto = new DeviceConfigDto();
		configDto.setObjectId(dto.getObjectId());
		// The whole response JSON is kept as the config content, not just selected fields.
		configDto.setConfigContent(jsonData.toString());

		/** ServerSystem **/
		ServerDto serverDto = new ServerDto();
		serverDto.setObjectId(dto.getObjectId());
		serverDto.setApplicationType(jsonData.getString("ApplicationType"));
		serverDto.setBiosVersion(jsonData.getString("BiosVersion"));
		
		JSONObject jsonProcessor = (JSONObject) jsonData.get("Processors");
		if(jsonProcessor != null) {
			// MembersCount must be integer text. For example, "4" gives 4, while a missing key
			// gives null, and Integer.valueOf then throws NumberFormatException.
			serverDto.setProcessorCount(Integer.valueOf(jsonProcessor.getString("MembersCount")));
		}
		
		JSONObject jsonStorages = (JSONObject) jsonData.get("Storages");
		if(jsonStorages != null) {
			serverDto.setStorageCount(Integer.valueOf(jsonStorages.getString("MembersCount")));
		}
		
		JSONObject jsonMemorys = (JSONObject) jsonData.get("Memorys");
		if(jsonMemorys != null) {
			serverDto.setMemoryCount(Integer.valueOf(jsonMemorys.getString("MembersCount")));
		}
		
		JSONObject jsonMemorySummary = (JSONObject) jsonData.get("MemorySummary");
		if(jsonMemorySummary != null) {
			// The GiB total is parsed as an integer too, so a value such as "15.5" throws
			// NumberFormatException and ends the parse.
			serverDto.setTotalMemoryGB(Integer.valueOf(jsonMemorySummary.getString("TotalSystemMemoryGiB")));
		}
		
		JSONObject jsonEthe = (JSONObject) jsonData.get("EthernetInterfaces");
		if(jsonEthe != null) {
			serverDto.setPortCount(Integer.valueOf(jsonEthe.getString("MembersCount")));
		}
		
		JSONObject jsonMotherBoard = (JSONObject) jsonData.get("MotherBoard");
		if (jsonMotherBoard != null) {
			serverDto.setMotherBoardSKU(jsonMotherBoard.getString("SKU"));
			serverDto.setMotherBoardSN(jsonMotherBoard.getString("SerialNumber"));
		}

		/** device_relation **/
		JSONObject jsonLinks = (JSONObject) jsonData.get("Links");
		if (jsonLinks != null) {
			JSONArray jsonChassis = jsonLinks.getJSONArray("Chassis");
			// When Links is present, it must hold a Chassis array with at least one entry. Only
			// the first entry is read. The URL is kept as the chassis url, its last segment as the
			// chassis id.
			String url = ((JSONObject) jsonChassis.get(0)).getString("URL");
			serverDto.setChassisUrl(url);
			
			if (StringUtil.isNotEmpty(url)) {
				// split drops trailing empty strings, so both "a/b/7" and "a/b/7/" yield "7" as
				// the last element.
				String[] arr = url.split("/");
				serverDto.setChassisId(arr[arr.length-1]);
				// The relation links the chassis id as deviceId to this server's object id as
				// relaDeviceId.
				setDeviceRelaDto(map,arr[arr.length-1],dto.getObjectId());
			}
		}

		// These three entries are added only after every field above parsed. The relation entry
		// may already be in the map by this point.
		map.put(strDevice, dto);
		map.put(strDeviceConfig, configDto);
		map.put(strServer, serverDto);
		return true;
	}
	
	/**
	 * The relation id is the current maximum plus one, read at parse time. For example, a maximum
	 * of 41 gives "42". In addAndMod this query runs before the delete and inserts.
	 */
	private void setDeviceRelaDto(Map<String, Object> map, String devId, String relaDevId) throws Exception {
		DeviceRelationDto dto = new DeviceRelationDto();
		
		dto.setDevRelaId(String.valueOf(service.qryMaxDevRelaId() + 1));
		dto.setDeviceId(devId);
		dto.setRelaDeviceId(relaDevId);
		dto.setRelaType("OVERLAYING_ON");
		
		map.put(strDevRela, dto);
	}

	/**
	 * Builds one flat list of component CIs. Processors, storages, memory and Ethernet interfaces
	 * use the server Id as parent. Storage controllers and drives use their storage's object id as
	 * parent. Every entry carries the server Id as deviceId, so the device's CIs can be read
	 * together.
	 */
	private void parseDeviceCI(Map<String, Object> map) {
		JSONObject jsonData = this.getRespJson();
		String deviceId = jsonData.getString("Id");
		
		List<DeviceCIDto> list = new ArrayList<DeviceCIDto>();
		
		/** 1. Processor */
		JSONObject jsonProcessor = (JSONObject) jsonData.get("Processors");
		if(jsonProcessor != null) {
			JSONArray jsonArrPM = jsonProcessor.getJSONArray("Members");
			// A missing or empty Members array adds no processors. The same rule holds for the
			// other component groups below.
			if(jsonArrPM != null && jsonArrPM.size() > 0) {
				DeviceCIDto dtoProc;
				List<DeviceCIExtDto> extList;
				for(Object obj : jsonArrPM) {
					JSONObject jsonMembers = (JSONObject) obj;
					dtoProc = new DeviceCIDto();
					dtoProc.setObjectId(jsonMembers.getString("Id"));
					dtoProc.setObjectClass("Processor");
					dtoProc.setName("");
					dtoProc.setParentId(deviceId);
					dtoProc.setDeviceId(deviceId);
					// Each processor member must carry a Status object, or the getString call
					// throws NullPointerException. The same holds for controllers, drives, memory
					// and Ethernet members.
					dtoProc.setHealthState(((JSONObject) jsonMembers.get("Status")).getString("Health"));
					dtoProc.setRmUID("");
					dtoProc.setId(dtoProc.getObjectId());
					dtoProc.setDeleteState("N");
					
					extList = new ArrayList<DeviceCIExtDto>();
					setDeviceCIExtDto(extList, dtoProc.getObjectId(), "Manufacturer", jsonMembers.getString("Manufacturer"));
					setDeviceCIExtDto(extList, dtoProc.getObjectId(), "TotalCores", jsonMembers.getString("TotalCores"));
					setDeviceCIExtDto(extList, dtoProc.getObjectId(), "Model", jsonMembers.getString("Model"));
					setDeviceCIExtDto(extList, dtoProc.getObjectId(), "MaxSpeedMHz", jsonMembers.getString("MaxSpeedMHz"));
					setDeviceCIExtDto(extList, dtoProc.getObjectId(), "Slot", jsonMembers.getString("Slot"));
					dtoProc.setExtList(extList);

					list.add(dtoProc);
				}
			} 
		}
		
		/** 2. Storage */
		JSONObject jsonStorages = (JSONObject) jsonData.get("Storages");
		if(jsonStorages != null) {
			JSONArray jsonArrStorMem = jsonStorages.getJSONArray("Members");
			if(jsonArrStorMem != null && jsonArrStorMem.size() > 0) {
				DeviceCIDto dtoStor;
				for(Object obj : jsonArrStorMem) {
					JSONObject jsonStorMem = (JSONObject) obj;
					dtoStor = new DeviceCIDto();
					dtoStor.setObjectId(jsonStorMem.getString("Id"));
					dtoStor.setObjectClass("Storage");
					dtoStor.setName("");
					dtoStor.setParentId(deviceId);
					dtoStor.setDeviceId(deviceId);
					// Storage entries get an empty health state and no extension list.
					dtoStor.setHealthState("");
					dtoStor.setRmUID("");
					dtoStor.setId(dtoStor.getObjectId());
					dtoStor.setDeleteState("N");
					// The storage is added before its controllers and drives, so the list keeps
					// each parent ahead of its children.
					list.add(dtoStor);
					
					/** 2.1 StorageController */
					JSONArray jsonArrStorCtrl = jsonStorMem.getJSONArray("StorageControllers");
					if(jsonArrStorCtrl != null && jsonArrStorCtrl.size() > 0) {
						DeviceCIDto dtoStorCtrl;
						List<DeviceCIExtDto> extList;
						for(Object objCtrl : jsonArrStorCtrl) {
							JSONObject jsonStorCtrl = (JSONObject)objCtrl;
							dtoStorCtrl = new DeviceCIDto();
							// Controllers take their object id from MemberId, not Id.
							dtoStorCtrl.setObjectId(jsonStorCtrl.getString("MemberId"));
							dtoStorCtrl.setObjectClass("StorageController");
							dtoStorCtrl.setName("");
							dtoStorCtrl.setParentId(dtoStor.getObjectId());
							dtoStorCtrl.setDeviceId(deviceId);
							dtoStorCtrl.setHealthState(((JSONObject) jsonStorCtrl.get("Status")).getString("Health"));
							dtoStorCtrl.setRmUID("");
							dtoStorCtrl.setId(dtoStorCtrl.getObjectId());
							dtoStorCtrl.setDeleteState("N");
							
							extList = new ArrayList<DeviceCIExtDto>();
							setDeviceCIExtDto(extList, dtoStorCtrl.getObjectId(), "FirmwareVersion", jsonStorCtrl.getString("FirmwareVersion"));
							setDeviceCIExtDto(extList, dtoStorCtrl.getObjectId(), "Model", jsonStorCtrl.getString("Model"));
							dtoStorCtrl.setExtList(extList);
							
							list.add(dtoStorCtrl);
						}
					}
					
					/** 2.2 Drive */
					JSONArray jsonArrDrive = jsonStorMem.getJSONArray("Drives");
					if(jsonArrDrive != null && jsonArrDrive.size() > 0) {
						DeviceCIDto dtoDrive;
						List<DeviceCIExtDto> extList;
						for(Object objDrive : jsonArrDrive) {
							JSONObject jsonDrive = (JSONObject)objDrive;
							dtoDrive = new DeviceCIDto();
							dtoDrive.setObjectId(jsonDrive.getString("Id"));
							dtoDrive.setObjectClass("Drive");
							dtoDrive.setName("");
							dtoDrive.setParentId(dtoStor.getObjectId());
							dtoDrive.setDeviceId(deviceId);
							dtoDrive.setHealthState(((JSONObject) jsonDrive.get("Status")).getString("Health"));
							dtoDrive.setRmUID("");
							dtoDrive.setId(dtoDrive.getObjectId());
							dtoDrive.setDeleteState("N");
							
							extList = new ArrayList<DeviceCIExtDto>();
							setDeviceCIExtDto(extList, dtoDrive.getObjectId(), "Manufacturer", jsonDrive.getString("Manufacturer"));
							setDeviceCIExtDto(extList, dtoDrive.getObjectId(), "Model", jsonDrive.getString("Model"));
							setDeviceCIExtDto(extList, dtoDrive.getObjectId(), "MediaType", jsonDrive.getString("MediaType"));
							// Capacity is stored as text from getString, not parsed, so large
							// values are not limited by the int range.
							setDeviceCIExtDto(extList, dtoDrive.getObjectId(), "CapacityBytes", jsonDrive.getString("CapacityBytes"));
							setDeviceCIExtDto(extList, dtoDrive.getObjectId(), "Slot", jsonDrive.getString("Slot"));
							dtoDrive.setExtList(extList);
							
							list.add(dtoDrive);
						}
					}
				}
			} 
		}
		
		/** 3. Memory */
		JSONObject jsonMemorys = (JSONObject) jsonData.get("Memorys");
		if(jsonMemorys != null) {
			JSONArray jsonArrMemMem = jsonMemorys.getJSONArray("Members");
			if(jsonArrMemMem != null && jsonArrMemMem.size() > 0) {
				DeviceCIDto dtoMemMem;
				List<DeviceCIExtDto> extList;
				for(Object obj : jsonArrMemMem) {
					JSONObject jsonMemMem = (JSONObject) obj;
					dtoMemMem = new DeviceCIDto();
					dtoMemMem.setObjectId(jsonMemMem.getString("Id"));
					dtoMemMem.setObjectClass("Memory");
					dtoMemMem.setName("");
					dtoMemMem.setParentId(deviceId);
					dtoMemMem.setDeviceId(deviceId);
					dtoMemMem.setHealthState(((JSONObject) jsonMemMem.get("Status")).getString("Health"));
					dtoMemMem.setRmUID("");
					dtoMemMem.setId(dtoMemMem.getObjectId());
					dtoMemMem.setDeleteState("N");
					
					extList = new ArrayList<DeviceCIExtDto>();
					setDeviceCIExtDto(extList, dtoMemMem.getObjectId(), "Model", jsonMemMem.getString("Model"));
					setDeviceCIExtDto(extList, dtoMemMem.getObjectId(), "MemoryDeviceType", jsonMemMem.getString("MemoryDeviceType"));
					setDeviceCIExtDto(extList, dtoMemMem.getObjectId(), "CapacityMiB", jsonMemMem.getString("CapacityMiB"));
					setDeviceCIExtDto(extList, dtoMemMem.getObjectId(), "Slot", jsonMemMem.getString("Slot"));
					dtoMemMem.setExtList(extList);
					
					list.add(dtoMemMem);
				}
			} 
		}
		
		/** 4.Ethernet */
		JSONObject jsonEthe = (JSONObject) jsonData.get("EthernetInterfaces");
		if(jsonEthe != null) {
			JSONArray jsonArrEtheMem = jsonEthe.getJSONArray("Members");
			if(jsonArrEtheMem != null && jsonArrEtheMem.size() > 0) {
				DeviceCIDto dtoEtheMem;
				List<DeviceCIExtDto> extList;
				for(Object obj : jsonArrEtheMem) {
					JSONObject jsonEtheMem = (JSONObject) obj;
					dtoEtheMem = new DeviceCIDto();
					dtoEtheMem.setObjectId(jsonEtheMem.getString("Id"));
					dtoEtheMem.setObjectClass("EthernetInterface");
					dtoEtheMem.setName("");
					dtoEtheMem.setParentId(deviceId);
					dtoEtheMem.setDeviceId(deviceId);
					dtoEtheMem.setHealthState(((JSONObject) jsonEtheMem.get("Status")).getString("Health"));
					dtoEtheMem.setRmUID("");
					dtoEtheMem.setId(dtoEtheMem.getObjectId());
					dtoEtheMem.setDeleteState("N");
					
					extList = new ArrayList<DeviceCIExtDto>();
					setDeviceCIExtDto(extList, dtoEtheMem.getObjectId(), "Model", jsonEtheMem.getString("Model"));
					setDeviceCIExtDto(extList, dtoEtheMem.getObjectId(), "EthernetInterfaceType", jsonEtheMem.getString("EthernetInterfaceType"));
					setDeviceCIExtDto(extList, dtoEtheMem.getObjectId(), "MacAddress", jsonEtheMem.getString("MacAddress"));
					setDeviceCIExtDto(extList, dtoEtheMem.getObjectId(), "HostNicName", jsonEtheMem.getString("HostNicName"));
					setDeviceCIExtDto(extList, dtoEtheMem.getObjectId(), "FirmwareVersion", jsonEtheMem.getString("FirmwareVersion"));
					setDeviceCIExtDto(extList, dtoEtheMem.getObjectId(), "EthernetPorts", jsonEtheMem.getString("EthernetPorts"));
					setDeviceCIExtDto(extList, dtoEtheMem.getObjectId(), "Slot", jsonEtheMem.getString("Slot"));

					JSONArray jsonArrIP4 = jsonEtheMem.getJSONArray("IPv4Address");
					if(jsonArrIP4 != null && jsonArrIP4.size() > 0) {
						// Address arrays are stored as their JSON text, and only when they hold at
						// least one element.
						setDeviceCIExtDto(extList, dtoEtheMem.getObjectId(), "IPv4Address", jsonArrIP4.toString());
					}					
					
					JSONArray jsonArrIP6 = jsonEtheMem.getJSONArray("IPv6Address");
					if(jsonArrIP6 != null && jsonArrIP6.size() > 0) {
						setDeviceCIExtDto(extList, dtoEtheMem.getObjectId(), "IPv6Address", jsonArrIP6.toString());
					}					
					dtoEtheMem.setExtList(extList);
					
					list.add(dtoEtheMem);
				}
			} 
		}
		
		/** aggregate */
		map.put(this.strDeviceCI, list);
	}
	
	/**
	 * Adds one attribute row for an object id. attrValue can be null when the JSON key was absent,
	 * because getString returns null for a missing key.
	 */
	private void setDeviceCIExtDto(List<DeviceCIExtDto> extList,String objectId, String attrCode,String attrValue) {
		DeviceCIExtDto extDto = new DeviceCIExtDto();
		extDto.setObjectId(objectId);
		extDto.setAttrCode(attrCode);
		extDto.setAttrValue(attrValue);
		extList.add(extDto);
	}
}
