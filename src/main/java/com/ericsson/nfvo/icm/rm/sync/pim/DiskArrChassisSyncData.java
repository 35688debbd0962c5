/*
 * Turns the disk array chassis response from getRespJson into device, config, relation and CI DTOs
 * plus a chassis row, and stores them. parse builds every DTO into one map keyed by the key_
 * constants before anything is written. addAndMod then rewrites the device, config, relations and
 * CIs through DeviceSyncService, and replaces the chassis row with a delete and an insert.
 * Relation ids are derived from the current maximum relation id in the database. remove calls the
 * inherited removeDevice and then tombstones each id.
 */
package com.ericsson.nfvo.icm.rm.sync.pim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.rm.load.DeviceSyncService;
import com.ericsson.nfvo.icm.rm.load.dto.DeviceCIDto;
import com.ericsson.nfvo.icm.rm.load.dto.DeviceCIExtDto;
import com.ericsson.nfvo.icm.rm.load.dto.DeviceConfigDto;
import com.ericsson.nfvo.icm.rm.load.dto.DeviceDto;
import com.ericsson.nfvo.icm.rm.load.dto.DeviceRelationDto;
import com.ericsson.nfvo.icm.rm.load.dto.DiskArrayBBUDto;
import com.ericsson.nfvo.icm.rm.load.dto.DiskarrayChassisDto;
import com.ericsson.nfvo.icm.rm.load.dto.FanDto;
import com.ericsson.nfvo.icm.rm.load.dto.PowerDto;
import com.ericsson.nfvo.icm.rm.load.dto.TemperatureDto;
import com.ericsson.nfvo.icm.rm.sync.AbstractSyncData;
import com.ericsson.nfvo.icm.util.DBUtility;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

/**
 * 磁阵Chassis
 */
public class DiskArrChassisSyncData extends AbstractSyncData {

    /**
     * Keys of the map that parse returns. addAndMod casts each entry back to the type parse stored
     * under the same key, so a key and its type must stay paired.
     */
    private static final String key_device = "key_device";
    private static final String key_deviceConfig = "key_deviceConfig";
    private static final String key_deviceCi = "key_deviceCi";
    private static final String key_deviceRelation = "key_deviceRelation";
    private static final String key_dto = "key_dto";
    private static final String key_Fans = "key_Fans";
    private static final String key_Temperatures = "key_Temperatures";
    private static final String key_Power = "key_Power";
    private static final String key_BBUs = "key_BBUs";

    private static final Logger logger = Logger
            .getLogger(DiskArrChassisSyncData.class);

    
    /**
     * parse runs first, so a response that fails to parse throws before anything is deleted or
     * written. The device is deleted by object id and then created again; config, relations and
     * CIs follow in that order, each taken from the map.
     */
    @Override
    public void addAndMod() throws Exception {
        Map<String, Object> map = parse();
        
        DeviceDto deviceDto = (DeviceDto) map.get(key_device);
        DeviceSyncService service = new DeviceSyncService();
        service.delete(deviceDto.getObjectId());
        service.newDevice(deviceDto);
        
        DeviceConfigDto configDto = (DeviceConfigDto) map.get(key_deviceConfig);
        service.newDeviceConfig(configDto);
        
        @SuppressWarnings("unchecked")
        List<DeviceRelationDto> deviceRelationDtos = (List<DeviceRelationDto>) map.get(key_deviceRelation);
        // parse always adds exactly two relations: one to the disk array system and one to the
        // storage.
        for(DeviceRelationDto deviceRelationDto: deviceRelationDtos){
            service.newDeviceRela(deviceRelationDto);
        }
        
        @SuppressWarnings("unchecked")
        List<DeviceCIDto> deviceCIDtos = (List<DeviceCIDto>) map.get(key_deviceCi);
        // One CI per fan, temperature, power supply and BBU, in that order; an empty component
        // array simply adds none.
        for(DeviceCIDto deviceCIDto: deviceCIDtos){
            service.newDeviceCI(deviceCIDto);
        }
        
        DiskarrayChassisDto dto = (DiskarrayChassisDto) map.get(key_dto);
        // The chassis row is replaced by deleting on its object id and then inserting the
        // positional values from getArr.
        String[] arr = {dto.getObject_id()};
        DBUtility.delete("delDiskChassisById", arr);
        DBUtility.insert("addDiskChassis", getArr(dto));
    }
    
    /**
     * Builds all DTOs from the response JSON. The nested objects Location, Status, Thermal, Power,
     * BBUs and Links, and the arrays Fans, Temperatures, PowerSupplies and BBU, must be present:
     * fastjson returns null for a missing key, and the next call on that null throws. The
     * DiskArraySystem and Storages link arrays must each hold at least one entry. Child DTOs are
     * added to their lists before their fields are set, which works because the lists hold
     * references.
     */
    private Map<String, Object> parse() {
        Map<String, Object> map = new HashMap<String, Object>();
        JSONObject json = getRespJson();
        
        DeviceDto deviceDto = new DeviceDto();
        // The response Id serves as both objectId and id, and ChassisType serves as the object
        // class.
        deviceDto.setObjectId(json.getString("Id"));
        deviceDto.setObjectClass(json.getString("ChassisType"));
        deviceDto.setInterfaceVersion(json.getString("Version"));
        deviceDto.setId(json.getString("Id"));
        deviceDto.setName(json.getString("Name"));
        deviceDto.setVimId(json.getString("VimId"));
        deviceDto.setAssetTag(json.getString("AssetTag"));
        deviceDto.setVendor(json.getString("Manufacturer"));
        // The vendor id is looked up by the Manufacturer text; a code with no match gives 0.
        deviceDto.setVendorId(getVendorId(deviceDto.getVendor()));
        deviceDto.setModel(json.getString("Model"));
        deviceDto.setSerialNumber(json.getString("SerialNumber"));
        deviceDto.setAssetSource(json.getString("PropertySource"));
        // A missing or non-numeric PutIntoProductionTime throws NumberFormatException, which is
        // logged. onlineDays is then left unset and parsing goes on.
        try{
            deviceDto.setOnlineDays(Integer.valueOf(json.getString("PutIntoProductionTime")));
        }catch(NumberFormatException e){
            logger.error("DeviceDto.onlineDays-PutIntoProductionTime error",e);
            e.printStackTrace();
        }
        deviceDto.setAssetState(json.getString("PropertyState"));
        deviceDto.setLocation(json.getJSONObject("Location").getString("Info"));
        deviceDto.setHealthState(json.getJSONObject("Status").getString("Health"));
        deviceDto.setDeleteState("N");
        map.put(key_device, deviceDto);
        
        DeviceConfigDto configDto = new DeviceConfigDto();
        configDto.setObjectId(deviceDto.getObjectId());
        // The whole response is kept as the config content, so fields not mapped below are still
        // carried in the config DTO.
        configDto.setConfigContent(json.toString());
        map.put(key_deviceConfig, configDto);
        
        DiskarrayChassisDto dto = new DiskarrayChassisDto();
        dto.setObject_id(json.getString("Id"));
        dto.setChassis_Type(json.getString("ChassisType"));
        
        // Thermal supplies both the fan count and, further down, the Fans and Temperatures arrays.
        // Power and BBUs play the same role for their own arrays.
        JSONObject thermal = json.getJSONObject("Thermal");
        dto.setFan_Count(thermal.getInteger("FansCount"));
        dto.setThermal_id(thermal.getString("Id"));
        
        JSONObject power = json.getJSONObject("Power");
        dto.setPower_Count(power.getInteger("PowerSuppliesCount"));
        dto.setPower_group_id(power.getString("Id"));
        
        JSONObject bbus = json.getJSONObject("BBUs");
        dto.setBBU_Count(bbus.getInteger("BBUsCount"));
        
        dto.setSoftware_version(json.getString("SoftwareVersion"));
        // Only the first link of each array is used, and the last segment of its URL becomes the
        // related device id.
        dto.setDiskArray_System_url(json.getJSONObject("Links").getJSONArray("DiskArraySystem").getJSONObject(0).getString("URL"));
        dto.setStorage_server_url(json.getJSONObject("Links").getJSONArray("Storages").getJSONObject(0).getString("URL"));
        map.put(key_dto, dto);
        
        List<DeviceRelationDto> deviceRelationDtos = new ArrayList<DeviceRelationDto>();
        // Example: if the current maximum relation id is 41, both calls return 42, and the second
        // is then set to 43.
        DeviceRelationDto deviceRelationDto =  getDeviceRelationDto(dto.getObject_id(), dto.getDiskArray_System_url());
        deviceRelationDtos.add(deviceRelationDto);
        deviceRelationDto = getDeviceRelationDto(dto.getObject_id(), dto.getStorage_server_url());
        // Nothing is inserted yet, so getDeviceRelationDto read the same maximum; the second id
        // follows the first.
        deviceRelationDto.setDevRelaId(String.valueOf(Integer.valueOf(deviceRelationDtos.get(0).getDevRelaId()) + 1));
        deviceRelationDtos.add(deviceRelationDto);
        map.put(key_deviceRelation, deviceRelationDtos);
        
        // The four loops below fill this list with one CI per component. Each CI has its parent
        // and device id set to the chassis id and deleteState set to N.
        List<DeviceCIDto> deviceCIDtos = new ArrayList<DeviceCIDto>();
        map.put(key_deviceCi, deviceCIDtos);
        
        JSONArray fans =  thermal.getJSONArray("Fans");
        List<FanDto> fanDtoList = new ArrayList<FanDto>();
        map.put(key_Fans, fanDtoList);
        // Fans use MemberId as both object id and CI id, and Status.Health as health. Slot is kept
        // on the FanDto and also as the CI's Slot attribute.
        for(int i=0;i<fans.size();i++){  
            FanDto fanDto = new FanDto();
            JSONObject object = fans.getJSONObject(i);
            fanDtoList.add(fanDto);
            fanDto.setObject_id(object.getString("MemberId"));
            fanDto.setSlot(object.getString("Slot"));
            
            DeviceCIDto deviceCIDto = new DeviceCIDto();
            deviceCIDtos.add(deviceCIDto);
            deviceCIDto.setObjectId(fanDto.getObject_id());
            deviceCIDto.setObjectClass("Fan");
            deviceCIDto.setName("");
            deviceCIDto.setParentId(dto.getObject_id());
            deviceCIDto.setDeviceId(dto.getObject_id());
            deviceCIDto.setHealthState(object.getJSONObject("Status").getString("Health"));
            deviceCIDto.setRmUID("");
            deviceCIDto.setId(deviceCIDto.getObjectId());
            deviceCIDto.setDeleteState("N");
            List<DeviceCIExtDto> extList = new ArrayList<DeviceCIExtDto>();
            deviceCIDto.setExtList(extList);
            setDeviceCIExtDto(extList, deviceCIDto.getObjectId(),"Slot",object.getString("Slot"));
        }
        
        JSONArray temperatures =  thermal.getJSONArray("Temperatures");
        List<TemperatureDto> temperatureDtos = new ArrayList<TemperatureDto>();
        map.put(key_Temperatures, temperatureDtos);
        // Temperatures carry no health, so it is set empty; the reading and the sensor type become
        // two CI attributes.
        for(int i=0;i<temperatures.size();i++){  
            TemperatureDto temperatureDto = new TemperatureDto();
            JSONObject object = temperatures.getJSONObject(i);
            temperatureDtos.add(temperatureDto);
            temperatureDto.setObject_id(object.getString("MemberId"));
            temperatureDto.setReading_Celsius(object.getString("ReadingCelsius"));
            temperatureDto.setSensor_DeviceType(object.getString("SensorDeviceType"));
            
            DeviceCIDto deviceCIDto = new DeviceCIDto();
            deviceCIDtos.add(deviceCIDto);
            deviceCIDto.setObjectId(temperatureDto.getObject_id());
            deviceCIDto.setObjectClass("Temperature");
            deviceCIDto.setName("");
            deviceCIDto.setParentId(dto.getObject_id());
            deviceCIDto.setDeviceId(dto.getObject_id());
            deviceCIDto.setHealthState("");
            deviceCIDto.setRmUID("");
            deviceCIDto.setId(deviceCIDto.getObjectId());
            deviceCIDto.setDeleteState("N");
            List<DeviceCIExtDto> extList = new ArrayList<DeviceCIExtDto>();
            deviceCIDto.setExtList(extList);
            setDeviceCIExtDto(extList, deviceCIDto.getObjectId(),"ReadingCelsius",object.getString("ReadingCelsius"));
            setDeviceCIExtDto(extList, deviceCIDto.getObjectId(),"SensorDeviceType",object.getString("SensorDeviceType"));

        }
        
        
        JSONArray powerSupplies =  power.getJSONArray("PowerSupplies");
        List<PowerDto> powerDtos = new ArrayList<PowerDto>();
        map.put(key_Power, powerDtos);
        // Power supplies are mapped like fans: MemberId, Status.Health, and Slot as the single CI
        // attribute.
        for(int i=0;i<powerSupplies.size();i++){  
            PowerDto powerDto = new PowerDto();
            JSONObject object = powerSupplies.getJSONObject(i);
            powerDtos.add(powerDto);
            powerDto.setObject_id(object.getString("MemberId"));
            powerDto.setSlot(object.getString("Slot"));
            
            DeviceCIDto deviceCIDto = new DeviceCIDto();
            deviceCIDtos.add(deviceCIDto);
            deviceCIDto.setObjectId(powerDto.getObject_id());
            deviceCIDto.setObjectClass("Power");
            deviceCIDto.setName("");
            deviceCIDto.setParentId(dto.getObject_id());
            deviceCIDto.setDeviceId(dto.getObject_id());
            deviceCIDto.setHealthState(object.getJSONObject("Status").getString("Health"));
            deviceCIDto.setRmUID("");
            deviceCIDto.setId(deviceCIDto.getObjectId());
            deviceCIDto.setDeleteState("N");
            List<DeviceCIExtDto> extList = new ArrayList<DeviceCIExtDto>();
            deviceCIDto.setExtList(extList);
            setDeviceCIExtDto(extList, deviceCIDto.getObjectId(),"Slot",object.getString("Slot"));
        }

        JSONArray bbuArray =  bbus.getJSONArray("BBU");
        List<DiskArrayBBUDto> diskArrayBBUDtos = new ArrayList<DiskArrayBBUDto>();
        map.put(key_BBUs, diskArrayBBUDtos);
        // BBUs take their id from Id rather than MemberId; otherwise they follow the fan mapping.
        for(int i=0;i<bbuArray.size();i++){  
            DiskArrayBBUDto bbuDto = new DiskArrayBBUDto();
            JSONObject object = bbuArray.getJSONObject(i);
            diskArrayBBUDtos.add(bbuDto);
            bbuDto.setObject_id(object.getString("Id"));
            bbuDto.setSlot(object.getString("Slot"));
            
            DeviceCIDto deviceCIDto = new DeviceCIDto();
            deviceCIDtos.add(deviceCIDto);
            deviceCIDto.setObjectId(bbuDto.getObject_id());
            deviceCIDto.setObjectClass("BBU");
            deviceCIDto.setName("");
            deviceCIDto.setParentId(dto.getObject_id());
            deviceCIDto.setDeviceId(dto.getObject_id());
            deviceCIDto.setHealthState(object.getJSONObject("Status").getString("Health"));
            deviceCIDto.setRmUID("");
            deviceCIDto.setId(deviceCIDto.getObjectId());
            deviceCIDto.setDeleteState("N");
            List<DeviceCIExtDto> extList = new ArrayList<DeviceCIExtDto>();
            deviceCIDto.setExtList(extList);
            setDeviceCIExtDto(extList, deviceCIDto.getObjectId(),"Slot",object.getString("Slot"));
        }
        
        
        return map;

    }


    /**
     * Runs qryVendorIdByCode with the vendor text and parses the VENDOR_ID of the first row. A row
     * whose column cannot be read maps to "0", and no rows also gives 0. A null or non-numeric
     * value makes parseInt throw, which ends parse.
     */
    private int getVendorId(final String str) {
        @SuppressWarnings("unchecked")
        List<String> list = DBUtility.query("qryVendorIdByCode",new String[] { str }, new RowMapper<String>(){
			@Override
			public String mapRow(ResultSet rs, int rowNum) {
				String id = "0";
                try {
                    id = rs.getString("VENDOR_ID");
                } catch (Throwable ex) {
                	logger.error("qryVendorIdByCode error",ex);
                }
                return id;
			} 
		});
		String id = list.isEmpty() ? "0":list.get(0);
        return Integer.parseInt(id);

    }
    
    /**
     * Appends one attribute to a list that is already attached to its CI, so the CI sees it
     * without being set again.
     */
    private void setDeviceCIExtDto(List<DeviceCIExtDto> extList , String objectId, String attrCode, String attrValue){
        DeviceCIExtDto extDto = new DeviceCIExtDto();
        extDto.setObjectId(objectId);
        extDto.setAttrCode(attrCode);
        extDto.setAttrValue(attrValue);
        extList.add(extDto);
    }

    
    /**
     * Reads the maximum relation id with qryMaxDevRelaId and returns a relation with that id plus
     * one, typed OVERLAYING_ON. The query must return a row, since get(0) is taken directly.
     * Nothing is inserted here, so repeated calls before an insert return the same id.
     */
    private DeviceRelationDto getDeviceRelationDto(String deviceId, String url){
        @SuppressWarnings("unchecked")
        String id = DBUtility.query("qryMaxDevRelaId", null, new RowMapper<String>() {
            @Override
            public String mapRow(ResultSet rs, int rowNum) {
                String id = "0";
                try {
                    id = rs.getString("ID");
                } catch (SQLException e) {
                    logger.error("qryMaxDevRelaId error",e);
                }
                return id;
            }
        }).get(0);
        
        DeviceRelationDto dto = new DeviceRelationDto();
        dto.setDevRelaId(String.valueOf(Integer.valueOf(id)+1));
        dto.setDeviceId(deviceId);
        // the related device id is the last path segment of the URL
        String[] arr = url.split("/");
        // Example: for /x/y/chassis-7 the id is chassis-7. String.split drops trailing empty
        // strings, so /x/y/ yields y.
        dto.setRelaDeviceId(arr[arr.length-1]);
        dto.setRelaType("OVERLAYING_ON");
        
        return dto;
        
    }
    
    /**
     * Positional parameters for addDiskChassis, whose order must match that statement: id, chassis
     * type, thermal id, power group id, the fan, power and BBU counts, software version, then the
     * disk array system and storage URLs.
     */
    private Object[] getArr(DiskarrayChassisDto dto){
        Object[] arr = {dto.getObject_id(),dto.getChassis_Type(),dto.getThermal_id(),dto.getPower_group_id(),
                dto.getFan_Count(),dto.getPower_Count(),dto.getBBU_Count(),dto.getSoftware_version(),
                dto.getDiskArray_System_url(),dto.getStorage_server_url()};
        return arr;
    }
    private Object[] getArr(FanDto dto){
        Object[] arr = {dto.getObject_id(),dto.getSlot(),dto.getRpm_Percentage()};
        return arr;
    }
    private Object[] getArr(TemperatureDto dto){
        Object[] arr = {dto.getObject_id(),dto.getSensor_DeviceType(),dto.getReading_Celsius()};
        return arr;
    }
    private Object[] getArr(PowerDto dto){
        Object[] arr = {dto.getObject_id(),dto.getSlot(),dto.getModel(),dto.getPower_CapacityW(),dto.getPower_ConsumedW()};
        return arr;
    }
    private Object[] getArr(DiskArrayBBUDto dto){
        Object[] arr = {dto.getObject_id(),dto.getSlot()};
        return arr;
    }
    
    /**
     * Builds a chassis DTO from a fresh getRespJson read, using the same fields and lookups as the
     * chassis part of parse but without the device, relation or CI data.
     */
    private DiskarrayChassisDto getDiskarrayChassisDto(){
        JSONObject json = getRespJson();
        
        DiskarrayChassisDto dto = new DiskarrayChassisDto();
        dto.setObject_id(json.getString("Id"));
        dto.setChassis_Type(json.getString("ChassisType"));
        dto.setThermal_id(json.getJSONObject("Thermal").getString("Id"));
        dto.setPower_group_id(json.getJSONObject("Power").getString("Id"));
        dto.setFan_Count(json.getJSONObject("Thermal").getInteger("FansCount"));
        dto.setPower_Count(json.getJSONObject("Power").getInteger("PowerSuppliesCount"));
        dto.setBBU_Count(json.getJSONObject("BBUs").getInteger("BBUsCount"));
        dto.setSoftware_version(json.getString("SoftwareVersion"));
        dto.setDiskArray_System_url(json.getJSONObject("Links").getJSONArray("DiskArraySystem").getJSONObject(0).getString("URL"));
        dto.setStorage_server_url(json.getJSONObject("Links").getJSONArray("Storages").getJSONObject(0).getString("URL"));
        
        return dto;
    }

    /**
     * removeDevice is called first with the list as given. The tombstone step then runs once per
     * id and is skipped for a null or empty list.
     */
    @Override
    public void remove(List<String> delObjIdList) throws Exception {
        removeDevice(delObjIdList);
        
        DeviceSyncService service = new DeviceSyncService();
        if(delObjIdList != null && !delObjIdList.isEmpty()){
            for(String devId : delObjIdList){
                service.tombstone(devId);
            }
        }
    }

}
