/*
 * Turns one server chassis record, read as JSON through getRespJson, into device, config, chassis,
 * relation and component DTOs, and writes or tombstones them through a DeviceSyncService inside a
 * transaction opened by the constructor. parseData first maps the chassis fields in parseDevice
 * and then, only if the chassis has an Id, the thermal, power and manager components in
 * parseDeviceCI. The results go into one map keyed by the table-name strings below. addAndMod
 * reads that map and writes in a fixed order, then commits. remove tombstones the given ids and
 * commits.
 */
package com.ericsson.nfvo.icm.rm.load;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.rm.load.dto.DeviceCIDto;
import com.ericsson.nfvo.icm.rm.load.dto.DeviceCIExtDto;
import com.ericsson.nfvo.icm.rm.load.dto.DeviceConfigDto;
import com.ericsson.nfvo.icm.rm.load.dto.DeviceDto;
import com.ericsson.nfvo.icm.rm.load.dto.DeviceRelationDto;
import com.ericsson.nfvo.icm.rm.load.dto.ServerChassisDto;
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
 * Relies on getRespJson and on the tran and status fields from AbstractSyncData. The constructor
 * fills tran and status, and each of addAndMod and remove commits that same status at its end.
 */
public class ChassisSyncService extends AbstractSyncData{

    private static final Logger logger = Logger.getLogger(ChassisSyncService.class);
    
    /**
     * The map built by parseData uses these strings as its keys. strDeviceCIExt and strPort are
     * not used as keys anywhere in this class.
     */
    private final String strDevice = "device";
    private final String strDeviceConfig = "device_config";
    private final String strDeviceCI = "device_ci";
    private final String strDeviceCIExt = "device_ci_ext";
    private final String strPort = "port";
    private final String strChassis = "server_chassis"; 
    private final String strDevRela = "device_relation"; 
    

    /**
     * Each sync object has its own DeviceSyncService. Every lookup (vendor id, max relation id)
     * and every write or tombstone in this class goes through it.
     */
    DeviceSyncService service = new DeviceSyncService();

    
    /**
     * The transaction begins here, when the object is built, with PROPAGATION_REQUIRED on the
     * "icm_nfvo" data source. Work done through service before the commit in addAndMod or remove
     * belongs to this status. If a step throws first, the commit line is never reached and
     * failSync rolls the transaction back.
     */
    public ChassisSyncService(){
        tran = new DataSourceTransactionManager(DatasourceManager.getInstance().getDatasource("icm_nfvo"));
        DefaultTransactionDefinition def = new DefaultTransactionDefinition();
        def.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
        status = tran.getTransaction(def);
    }
    
    /**
     * Replaces the stored chassis with the parsed one. The device rows for the object id are
     * deleted first and the device is inserted afterwards, followed by config, chassis, relation
     * and then each component in list order. If the response has no Id, nothing is written, but
     * the commit still runs.
     */
    @Override
    public void addAndMod() throws Exception {
        logger.debug("ChassisSyncService addAndMod begin...");
        Map<String, Object> map = parseData();
        DeviceDto deviceDto = null;
        // The map is empty when parseDevice returned false, because parseDeviceCI runs only after
        // a successful parseDevice. So this check alone decides whether anything is written.
        if (map.containsKey(strDevice)){
            deviceDto = (DeviceDto)map.get(strDevice);
            service.delete(deviceDto.getObjectId());
            service.newDevice(deviceDto); 
            
            // parseDevice always puts config and chassis together with the device, so these two
            // checks are always true here. The relation is present only when Links holds a
            // non-empty URL, and the component list is present but may be empty.
            if (map.containsKey(strDeviceConfig))
                service.newDeviceConfig((DeviceConfigDto)map.get(strDeviceConfig));
            
            if (map.containsKey(strChassis))
                service.newServerChassis((ServerChassisDto)map.get(strChassis));
            
            if (map.containsKey(strDevRela))
                service.newDeviceRela((DeviceRelationDto)map.get(strDevRela));
            
            if (map.containsKey(strDeviceCI)){
                List<DeviceCIDto> list = (List<DeviceCIDto>)map.get(strDeviceCI);
                for(DeviceCIDto deviceCIDto : list){
                    service.newDeviceCI(deviceCIDto);
                }
            }
              
        }
        
        
        // Reached only if every step above returned without throwing. An exception skips the
        // commit and leaves the transaction to the caller's failure handling.
        if (tran != null && status != null)
            tran.commit(status);
        
        logger.debug("ChassisSyncService addAndMod end...");
    }

    /**
     * Marks each listed device as deleted with service.tombstone, one id at a time and in list
     * order. A null or empty list writes nothing, and the transaction is still committed.
     */
    @Override
    public void remove(List<String> delObjIdList) throws Exception {
        logger.debug("ChassisSyncService remove begin...");
        // fastjson renders a null list as the text null, so the log line is written even when
        // there is nothing to remove.
        logger.debug("delObjIdList=" + JSONObject.toJSONString(delObjIdList));
        if (delObjIdList != null && !delObjIdList.isEmpty()) {
            for(String devId : delObjIdList){
                service.tombstone(devId);
            }
        }
        
        if (tran != null && status != null)
            tran.commit(status);
        logger.debug("ChassisSyncService remove end...");
    }

    
    /**
     * The map is passed into both parse steps and filled in place. Component parsing depends on
     * the chassis having been accepted first.
     */
    private Map<String, Object> parseData() throws Exception {
        Map<String, Object> map = new HashMap<String, Object>(); 

        //parse device
        boolean hasDevice = parseDevice(map);
        //get device ci
        if (hasDevice)
            parseDeviceCI(map);
        return map;
    }

    /**
     * Returns false and leaves the map untouched when the response JSON is null or its Id is
     * empty. Otherwise it builds the device, config and chassis DTOs, and possibly the relation,
     * then returns true. Any missing required field makes it throw before anything is put in the
     * map.
     */
    @SuppressWarnings("unchecked")
    private boolean parseDevice(Map<String, Object> map) throws Exception {
        JSONObject jsonData = this.getRespJson();
        if (jsonData == null || StringUtil.isEmpty(jsonData.getString("Id")))
            return false;
        DeviceDto dto = new DeviceDto();
        dto.setObjectId(jsonData.getString("Id"));
        dto.setObjectClass("ServerChassis");
        dto.setInterfaceVersion(jsonData.getString("Version"));
        dto.setId(jsonData.getString("Id"));
        dto.setName(jsonData.getString("Name"));
        dto.setVimId(jsonData.getString("VimId"));
        dto.setAssetTag(jsonData.getString("AssetTag"));
        dto.setVendor(jsonData.getString("Manufacturer"));
        // The vendor id is looked up by the Manufacturer text. It is set only when the lookup
        // returns a non-empty value, and that value must be numeric or Integer.valueOf throws
        // NumberFormatException.
        String vendorId = service.qryVendorIdByCode(dto.getVendor());
        if (StringUtil.isNotEmpty(vendorId))
            dto.setVendorId(Integer.valueOf(vendorId));
        
        dto.setModel(jsonData.getString("Model"));
        dto.setSerialNumber(jsonData.getString("SerialNumber"));
        dto.setAssetSource(jsonData.getString("PropertySource"));
        // PutIntoProductionTime must be present and hold an integer string. Integer.valueOf throws
        // NumberFormatException for null or non-numeric text, and the whole sync then fails.
        dto.setOnlineDays(Integer.valueOf(jsonData.getString("PutIntoProductionTime")));
        dto.setAssetState(jsonData.getString("PropertyState"));
        // Location and Status must both be JSON objects in the response. If either is absent, get
        // returns null and the getString call throws NullPointerException.
        dto.setLocation(((JSONObject)jsonData.get("Location")).getString("Info"));
        dto.setHealthState(((JSONObject)jsonData.get("Status")).getString("Health"));
        dto.setDeleteState("N");
        
        DeviceConfigDto configDto = new DeviceConfigDto();
        configDto.setObjectId(dto.getObjectId());
        // The config row keeps the complete response JSON as text, including the nested Thermal,
        // Power and Managers parts.
        configDto.setConfigContent(jsonData.toString());        
        
        ServerChassisDto chassisDto = new ServerChassisDto();
        chassisDto.setObjectId(dto.getObjectId());
        chassisDto.setChassisType(jsonData.getString("ChassisType"));
        
        // Thermal and Power are optional. When a block is present, its count field must be an
        // integer string for Integer.valueOf to succeed.
        JSONObject jsonThermal = (JSONObject)jsonData.get("Thermal");
        if (jsonThermal != null) {
            chassisDto.setThermalId(jsonThermal.getString("Id"));
            chassisDto.setFanCount(Integer.valueOf(jsonThermal.getString("FansCount")));
        }
        
        JSONObject jsonPower = (JSONObject)jsonData.get("Power");
        if (jsonPower != null) {
            chassisDto.setPowerGroupId(jsonPower.getString("Id"));
            chassisDto.setPowerCount(Integer.valueOf(jsonPower.getString("PowerSuppliesCount")));
        }
        
        // Only the first entry of Links.ComputerSystems is used, so when Links is present that
        // array must exist and hold at least one object. Its URL links the chassis to a computer
        // system through setDeviceRelaDto.
        JSONObject jsonLinks = (JSONObject)jsonData.get("Links");
        if (jsonLinks != null){
            JSONArray jsonSys = jsonLinks.getJSONArray("ComputerSystems");
            String url = ((JSONObject)jsonSys.get(0)).getString("URL");
            chassisDto.setComputerSystemUrl(url);
            setDeviceRelaDto(map, url, dto.getObjectId());
        }

        
        map.put(strDevice, dto);
        map.put(strDeviceConfig, configDto);
        map.put(strChassis, chassisDto);
        return true;
    }
    
    /**
     * Adds a relation only for a non-empty URL, using its last path segment as the system device
     * id. For example, "a/b/sys1" gives "sys1", and "a/sys1/" also gives "sys1" because
     * String.split drops trailing empty strings. The chassis id becomes the related device. The
     * relation id is one more than the current maximum, so a maximum of 41 gives "42".
     */
    private void setDeviceRelaDto(Map<String, Object> map,String url,String devId) throws Exception{
        if (StringUtil.isNotEmpty(url)){
            String[] arr = url.split("/");
            DeviceRelationDto dto = new DeviceRelationDto();
            dto.setDevRelaId(String.valueOf(service.qryMaxDevRelaId() + 1));
            dto.setDeviceId(arr[arr.length-1]);
            dto.setRelaDeviceId(devId);
            dto.setRelaType("OVERLAYING_ON");
            map.put(strDevRela, dto);
        }
    }
    

    
    /**
     * Reads the same response JSON again and builds one flat list in this order: Thermal, its fans
     * and temperatures, Power, its supplies, then each manager. The JSON is not checked for null
     * here, because parseData calls this only after parseDevice has confirmed it is non-null.
     */
    @SuppressWarnings("unchecked")
    private void parseDeviceCI(Map<String, Object> map){
        
        JSONObject jsonData = this.getRespJson();
        String deviceId = jsonData.getString("Id");

        List<DeviceCIDto> list = new ArrayList<DeviceCIDto>();

        
        //Thermal-------------------------------------------
        JSONObject jsonThermal = (JSONObject)jsonData.get("Thermal");
        // The Thermal component takes its id straight from Thermal.Id and hangs under the chassis.
        // Fans and temperatures use that id as their parent.
        if (jsonThermal != null){
            DeviceCIDto dtoThermal = new DeviceCIDto();
            dtoThermal.setObjectId(jsonThermal.getString("Id"));
            dtoThermal.setObjectClass("Thermal");
            dtoThermal.setName("");
            dtoThermal.setParentId(deviceId);
            dtoThermal.setDeviceId(deviceId);            
            //TODO How to set healthState of Thermal is not clear
            dtoThermal.setHealthState("");
            dtoThermal.setRmUID("");
            dtoThermal.setId(dtoThermal.getObjectId());
            dtoThermal.setDeleteState("N");
            
            // Each component gets its extra attributes as code and value pairs keyed by the
            // component's object id. A key missing from the JSON gives a null value rather than an
            // error.
            List<DeviceCIExtDto> extList = new ArrayList<DeviceCIExtDto>();
            DeviceCIExtDto extDto1 = new DeviceCIExtDto();
            extDto1.setObjectId(dtoThermal.getObjectId());
            extDto1.setAttrCode("Id");
            extDto1.setAttrValue(dtoThermal.getObjectId());
            extList.add(extDto1);
            
            DeviceCIExtDto extDto2 = new DeviceCIExtDto();
            extDto2.setObjectId(dtoThermal.getObjectId());
            extDto2.setAttrCode("FansCount");
            extDto2.setAttrValue(jsonThermal.getString("FansCount"));
            extList.add(extDto2);
            
            dtoThermal.setExtList(extList);
            list.add(dtoThermal);
            
            //Fans****            
            JSONArray jsonArrFans = jsonThermal.getJSONArray("Fans");
            if (jsonArrFans != null && jsonArrFans.size() > 0) {
                for(Object obj : jsonArrFans){
                    JSONObject jsonFan = (JSONObject) obj;

                    DeviceCIDto dtoFan = new DeviceCIDto();
                    // Fans, temperatures and power supplies number their MemberIds in their own
                    // arrays, so the object id adds the chassis id and the class to the MemberId.
                    dtoFan.setObjectId(deviceId + "/Fan_" + jsonFan.getString("MemberId"));
                    dtoFan.setObjectClass("Fan");
                    dtoFan.setName("");
                    dtoFan.setParentId(dtoThermal.getObjectId());
                    dtoFan.setDeviceId(deviceId);            
                    // Each fan entry must carry a Status object, or reading Health throws
                    // NullPointerException. Temperatures are not read for health and keep an empty
                    // health state.
                    dtoFan.setHealthState(((JSONObject)jsonFan.get("Status")).getString("Health"));
                    dtoFan.setRmUID("");
                    dtoFan.setId(dtoFan.getObjectId());
                    dtoFan.setDeleteState("N");
                    
                    List<DeviceCIExtDto> extListFan = new ArrayList<DeviceCIExtDto>();
                    DeviceCIExtDto extDto3 = new DeviceCIExtDto();
                    extDto3.setObjectId(dtoFan.getObjectId());
                    extDto3.setAttrCode("MemberId");
                    extDto3.setAttrValue(jsonFan.getString("MemberId"));
                    extListFan.add(extDto3);
                    
                    DeviceCIExtDto extDto4 = new DeviceCIExtDto();
                    extDto4.setObjectId(dtoFan.getObjectId());
                    extDto4.setAttrCode("RpmPercentage");
                    extDto4.setAttrValue(jsonFan.getString("RpmPercentage"));
                    extListFan.add(extDto4);
                    
                    DeviceCIExtDto extDto5 = new DeviceCIExtDto();
                    extDto5.setObjectId(dtoFan.getObjectId());
                    extDto5.setAttrCode("Slot");
                    extDto5.setAttrValue(jsonFan.getString("Slot"));
                    extListFan.add(extDto5);

                    dtoFan.setExtList(extListFan);                    
                    list.add(dtoFan);                   
                }
            }
            
            //Temperatures**

            JSONArray jsonArrTemp = jsonThermal.getJSONArray("Temperatures");
            if (jsonArrTemp != null && jsonArrTemp.size() > 0) {
                for(Object obj : jsonArrTemp){
                    JSONObject jsonTemp = (JSONObject) obj;

                    DeviceCIDto dtoTemp = new DeviceCIDto();
                    // With chassis id C1 and MemberId 0, this gives C1/Temperature_0, which
                    // differs from the fan's C1/Fan_0 even though both MemberIds are 0.
                    dtoTemp.setObjectId(deviceId + "/Temperature_" + jsonTemp.getString("MemberId"));
                    dtoTemp.setObjectClass("Temperature");
                    dtoTemp.setName("");
                    dtoTemp.setParentId(dtoThermal.getObjectId());
                    dtoTemp.setDeviceId(deviceId);            
                    dtoTemp.setHealthState("");
                    dtoTemp.setRmUID("");
                    dtoTemp.setId(dtoTemp.getObjectId());
                    dtoTemp.setDeleteState("N");
                    
                    List<DeviceCIExtDto> extListTemp = new ArrayList<DeviceCIExtDto>();
                    DeviceCIExtDto extDto6 = new DeviceCIExtDto();
                    extDto6.setObjectId(dtoTemp.getObjectId());
                    extDto6.setAttrCode("MemberId");
                    extDto6.setAttrValue(jsonTemp.getString("MemberId"));
                    extListTemp.add(extDto6);
                    
                    DeviceCIExtDto extDto7 = new DeviceCIExtDto();
                    extDto7.setObjectId(dtoTemp.getObjectId());
                    extDto7.setAttrCode("SensorDeviceType");
                    extDto7.setAttrValue(jsonTemp.getString("SensorDeviceType"));
                    extListTemp.add(extDto7);
                    
                    DeviceCIExtDto extDto8 = new DeviceCIExtDto();
                    extDto8.setObjectId(dtoTemp.getObjectId());
                    extDto8.setAttrCode("ReadingCelsius");
                    extDto8.setAttrValue(jsonTemp.getString("ReadingCelsius"));
                    extListTemp.add(extDto8);

                    dtoTemp.setExtList(extListTemp);                    
                    list.add(dtoTemp);                   
                }
            }

            

        }
        
      //Power-------------------------------------------
        JSONObject jsonPower = (JSONObject)jsonData.get("Power");
        // Power mirrors Thermal: its id comes from Power.Id, it hangs under the chassis, and it
        // becomes the parent of every power supply below.
        if (jsonPower != null){
            DeviceCIDto dtoPower = new DeviceCIDto();
            dtoPower.setObjectId(jsonPower.getString("Id"));
            dtoPower.setObjectClass("Power");
            dtoPower.setName("");
            dtoPower.setParentId(deviceId);
            dtoPower.setDeviceId(deviceId);            
            //TODO How to set healthState of Power is not clear
            dtoPower.setHealthState("");
            dtoPower.setRmUID("");
            dtoPower.setId(dtoPower.getObjectId());
            dtoPower.setDeleteState("N");
            
            List<DeviceCIExtDto> extListPower = new ArrayList<DeviceCIExtDto>();
            DeviceCIExtDto extDto1 = new DeviceCIExtDto();
            extDto1.setObjectId(dtoPower.getObjectId());
            extDto1.setAttrCode("Id");
            extDto1.setAttrValue(dtoPower.getObjectId());
            extListPower.add(extDto1);
            
            DeviceCIExtDto extDto2 = new DeviceCIExtDto();
            extDto2.setObjectId(dtoPower.getObjectId());
            extDto2.setAttrCode("PowerSuppliesCount");
            extDto2.setAttrValue(jsonPower.getString("PowerSuppliesCount"));
            extListPower.add(extDto2);
            
            dtoPower.setExtList(extListPower);
            list.add(dtoPower);
            
            //PowerSupplies****            
            JSONArray jsonArrSupp = jsonPower.getJSONArray("PowerSupplies");
            if (jsonArrSupp != null && jsonArrSupp.size() > 0) {
                for(Object obj : jsonArrSupp){
                    JSONObject jsonSupp = (JSONObject) obj;

                    DeviceCIDto dtoSupp = new DeviceCIDto();
                    // With chassis id C1 and MemberId 1, the supply id becomes C1/PowerSupply_1.
                    dtoSupp.setObjectId(deviceId + "/PowerSupply_" + jsonSupp.getString("MemberId"));
                    dtoSupp.setObjectClass("PowerSupply");
                    dtoSupp.setName("");
                    dtoSupp.setParentId(dtoPower.getObjectId());
                    dtoSupp.setDeviceId(deviceId);            
                    // Each supply entry must carry a Status object, or reading Health throws
                    // NullPointerException.
                    dtoSupp.setHealthState(((JSONObject)jsonSupp.get("Status")).getString("Health"));
                    dtoSupp.setRmUID("");
                    dtoSupp.setId(dtoSupp.getObjectId());
                    dtoSupp.setDeleteState("N");
                    
                    List<DeviceCIExtDto> extListSupp = new ArrayList<DeviceCIExtDto>();
                    DeviceCIExtDto extDto3 = new DeviceCIExtDto();
                    extDto3.setObjectId(dtoSupp.getObjectId());
                    extDto3.setAttrCode("MemberId");
                    extDto3.setAttrValue(jsonSupp.getString("MemberId"));
                    extListSupp.add(extDto3);
                    
                    DeviceCIExtDto extDto4 = new DeviceCIExtDto();
                    extDto4.setObjectId(dtoSupp.getObjectId());
                    extDto4.setAttrCode("Slot");
                    extDto4.setAttrValue(jsonSupp.getString("Slot"));
                    extListSupp.add(extDto4);
                    
                    DeviceCIExtDto extDto5 = new DeviceCIExtDto();
                    extDto5.setObjectId(dtoSupp.getObjectId());
                    extDto5.setAttrCode("Model");
                    extDto5.setAttrValue(jsonSupp.getString("Model"));
                    extListSupp.add(extDto5);
                    
                    DeviceCIExtDto extDto6 = new DeviceCIExtDto();
                    extDto6.setObjectId(dtoSupp.getObjectId());
                    extDto6.setAttrCode("PowerCapacityWatts");
                    extDto6.setAttrValue(jsonSupp.getString("PowerCapacityWatts"));
                    extListSupp.add(extDto6);
                    
                    DeviceCIExtDto extDto7 = new DeviceCIExtDto();
                    extDto7.setObjectId(dtoSupp.getObjectId());
                    extDto7.setAttrCode("PowerConsumedWatts");
                    extDto7.setAttrValue(jsonSupp.getString("PowerConsumedWatts"));
                    extListSupp.add(extDto7);
        
                    dtoSupp.setExtList(extListSupp);                    
                    list.add(dtoSupp);                   
                }
            }
            
        }
        
        //Managers------------------------------------------
        JSONArray jsonArrManag = jsonData.getJSONArray("Managers");
        // Managers is read from the top level of the response, not from Links. Each manager keeps
        // its own Id unchanged as its object id, with the chassis as its parent.
        if (jsonArrManag != null && jsonArrManag.size() > 0) {
            for(Object obj : jsonArrManag){
                JSONObject jsonManag = (JSONObject) obj;

                DeviceCIDto dtoManag = new DeviceCIDto();
                dtoManag.setObjectId(jsonManag.getString("Id"));
                dtoManag.setObjectClass("Manager");
                dtoManag.setName("");
                dtoManag.setParentId(deviceId);
                dtoManag.setDeviceId(deviceId);            
                //TODO health state of Manager is not clear
                dtoManag.setHealthState("");
                dtoManag.setRmUID("");
                dtoManag.setId(dtoManag.getObjectId());
                dtoManag.setDeleteState("N");
                
                List<DeviceCIExtDto> extListManag = new ArrayList<DeviceCIExtDto>();
                DeviceCIExtDto extDto1 = new DeviceCIExtDto();
                extDto1.setObjectId(dtoManag.getObjectId());
                extDto1.setAttrCode("Id");
                extDto1.setAttrValue(dtoManag.getObjectId());
                extListManag.add(extDto1);
                
                DeviceCIExtDto extDto2 = new DeviceCIExtDto();
                extDto2.setObjectId(dtoManag.getObjectId());
                extDto2.setAttrCode("IPv4Address");
                extDto2.setAttrValue(jsonManag.getString("IPv4Address"));
                extListManag.add(extDto2);
                
                DeviceCIExtDto extDto3 = new DeviceCIExtDto();
                extDto3.setObjectId(dtoManag.getObjectId());
                extDto3.setAttrCode("IPv6Address");
                extDto3.setAttrValue(jsonManag.getString("IPv6Address"));
                extListManag.add(extDto3);
                
                DeviceCIExtDto extDto4 = new DeviceCIExtDto();
                extDto4.setObjectId(dtoManag.getObjectId());
                extDto4.setAttrCode("FirmwareVersion");
                extDto4.setAttrValue(jsonManag.getString("FirmwareVersion"));
                extListManag.add(extDto4);

                dtoManag.setExtList(extListManag);                    
                list.add(dtoManag);                   
            }
        }
        
        // The list is put even when it is empty, so addAndMod always finds this key after a
        // successful parseDevice and simply loops zero times.
        map.put(strDeviceCI, list);
    }

    
}
