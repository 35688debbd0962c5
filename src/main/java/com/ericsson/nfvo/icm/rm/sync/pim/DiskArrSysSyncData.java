/*
 * Turns one JSON response describing a disk array system into a device record, a configuration
 * record, one device relation, sub-CI records for its processors and Ethernet interfaces, and a
 * disk-system row, then writes them. addAndMod first calls parse, which reads getRespJson and puts
 * each result in a map under the private key constants, then reads those entries back and writes
 * them through DeviceSyncService and DBUtility. The relation id comes from a database query for
 * the current maximum id. remove calls the inherited removeDevice and then tombstones each listed
 * id.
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
import com.ericsson.nfvo.icm.rm.load.dto.DiskarraySystemDto;
import com.ericsson.nfvo.icm.rm.load.dto.EthernetInterfaceDto;
import com.ericsson.nfvo.icm.rm.load.dto.ProcessorDto;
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
 * Gets its input from the inherited getRespJson and its base deletion from the inherited
 * removeDevice.
 */
public class DiskArrSysSyncData extends AbstractSyncData{

    /**
     * Map keys shared by parse, which stores under them, and addAndMod, which reads them back; a
     * key parse never stored yields null and the first method call on it throws.
     */
    private static final String key_device = "key_device";
    private static final String key_deviceConfig = "key_deviceConfig";
    private static final String key_deviceCi = "key_deviceCi";
    private static final String key_deviceRelation = "key_deviceRelation";

    /**
     * Keys for the disk-system DTO and for the per-member processor and interface lists that parse
     * builds.
     */
    private static final String key_dto = "key_dto";
    private static final String key_Processors = "key_Processors";
    private static final String key_EthernetInterfaces = "key_EthernetInterfaces";

    private static final Logger logger = Logger.getLogger(DiskArrSysSyncData.class);

    @Override
    public void addAndMod() throws Exception {
        // All parsing finishes before any write, so a response lacking Processors,
        // EthernetInterfaces, Links or a member Status throws here, before the existing device is
        // deleted.
        Map<String, Object> map = parse();
        //设备
        DeviceDto deviceDto = (DeviceDto) map.get(key_device);
        DeviceSyncService service = new DeviceSyncService();
        // The device with this object id is deleted before it is created again, so a repeated sync
        // of the same Id rebuilds it; what delete removes is decided by DeviceSyncService.
        service.delete(deviceDto.getObjectId());
        service.newDevice(deviceDto);
        //设备配置
        DeviceConfigDto configDto = (DeviceConfigDto) map.get(key_deviceConfig);
        service.newDeviceConfig(configDto);
        //设备关系
        List<DeviceRelationDto> deviceRelationDtos = (List<DeviceRelationDto>)map.get(key_deviceRelation);
        // parse always builds exactly one relation, from this system to its storage server.
        for(DeviceRelationDto deviceRelationDto : deviceRelationDtos){
            service.newDeviceRela(deviceRelationDto);
        }
        //设备subCI
        List<DeviceCIDto> deviceCIDtos = (List<DeviceCIDto>)map.get(key_deviceCi);
        // Holds one sub-CI per processor member followed by one per Ethernet interface member, in
        // that order.
        for(DeviceCIDto deviceCIDto : deviceCIDtos){
            service.newDeviceCI(deviceCIDto);
        }

        DiskarraySystemDto dto = (DiskarraySystemDto)map.get(key_dto);
        // The disk-system row is replaced by delete then insert on the same object id; the value
        // order from getArr must match the parameters of addDiskSystem.
        String[] arr = {dto.getObject_id()};
        DBUtility.delete("delDiskSystemById", arr);
        DBUtility.insert("addDiskSystem", getArr(dto));
    }


    private Object[] getArr(ProcessorDto dto) {
        Object[] arr = {
                dto.getObject_id(),
                dto.getVendor(),
                dto.getVendor_id(),
                dto.getModel(),
                dto.getTotal_Cores(),
                dto.getMaxSpeed_MHz(),
                dto.getSlot()
        };
        return arr;
    }
    private Object[] getArr(EthernetInterfaceDto dto) {
        Object[] arr = {
                dto.getObject_id(),
                dto.getInterfaceType(),
                dto.getIPv4_Address(),
                dto.getIPv6_Address(),

                dto.getMac_Address(),
                dto.getHost_NicName(),
                dto.getFirmware_Version(),
                dto.getSlot()
        };
        return arr;
    }

    /**
     * Reads the response once and derives every record from it; the response Id becomes the device
     * id, the disk-system id and the parent and device id of each sub-CI.
     */
    private Map<String, Object> parse() {
        Map<String, Object> map = new HashMap<>();

        JSONObject json = getRespJson();

        //设备处理
        DeviceDto deviceDto = new DeviceDto();
        deviceDto.setObjectId(json.getString("Id"));
        deviceDto.setObjectClass(json.getString("ChassisType"));
        deviceDto.setInterfaceVersion(json.getString("Version"));
        deviceDto.setId(json.getString("Id"));
        deviceDto.setName(json.getString("Name"));
        deviceDto.setVimId(json.getString("VimId"));
        deviceDto.setAssetTag(json.getString("AssetTag"));
        deviceDto.setVendor(json.getString("Manufacturer"));
        deviceDto.setModel(json.getString("Model"));
        deviceDto.setSerialNumber(json.getString("SerialNumber"));
        deviceDto.setAssetSource(json.getString("PropertySource"));
        deviceDto.setAssetState(json.getString("PropertyState"));
        // Every record built here, the device and each sub-CI, gets delete state "N".
        deviceDto.setDeleteState("N");
        map.put(key_device, deviceDto);

        //设备配置处理
        DeviceConfigDto configDto = new DeviceConfigDto();
        configDto.setObjectId(deviceDto.getObjectId());
        // The whole response is kept as text in the configuration record.
        configDto.setConfigContent(json.toString());
        map.put(key_deviceConfig, configDto);


        DiskarraySystemDto dto = new DiskarraySystemDto();
        dto.setObject_id(json.getString("Id"));
        JSONObject processors = json.getJSONObject("Processors");
        // Processor and interface counts are taken from MembersCount as reported and are not
        // compared with the Members arrays read further down; getInteger gives null when the field
        // is absent.
        dto.setProcessor_Count(processors.getInteger("MembersCount"));

        JSONObject ethernetInterfaces = json.getJSONObject("EthernetInterfaces");
        dto.setEthernetPort_Count(ethernetInterfaces.getInteger("MembersCount"));

        dto.setCache_GB(json.getInteger("CacheGB"));

        // Only the first entry of Links.Chassis and Links.Storages is used; an empty array throws
        // here.
        dto.setDiskArray_Chassis_url( json.getJSONObject("Links").getJSONArray("Chassis").getJSONObject(0).getString("URL"));
        dto.setStorage_server_url( json.getJSONObject("Links").getJSONArray("Storages").getJSONObject(0).getString("URL"));
        // The chassis id is the last path segment of its URL, e.g. "/redfish/v1/Chassis/ch01"
        // gives "ch01"; split drops trailing empty strings, so "/Chassis/ch01/" also gives "ch01".
        String[] arr = dto.getDiskArray_Chassis_url().split("/");
        dto.setDiskArray_Chassis_Id(arr[arr.length-1]);
        map.put(key_dto, dto);

        //设备关系
        List<DeviceRelationDto> deviceRelationDtos = new ArrayList<>();
        // Links this system to the storage server named by the last segment of the Storages URL.
        DeviceRelationDto deviceRelationDto = getDeviceRelationDto(dto.getObject_id(), dto.getStorage_server_url());
        deviceRelationDtos.add(deviceRelationDto);
        map.put(key_deviceRelation, deviceRelationDtos );

        //设备CI
        List<DeviceCIDto> deviceCIDtos =  new ArrayList<>();
        // The list goes into the map before it is filled; both member loops add to this same
        // instance.
        map.put(key_deviceCi, deviceCIDtos);

        //1.摘取Processors->Members 加入集合，组装成subCI
        JSONArray processorMembers = processors.getJSONArray("Members");
        List<ProcessorDto> processorDtos = new ArrayList<>();
        map.put(key_Processors, processorDtos);
        // For each processor member only its Id is copied into a ProcessorDto, plus a sub-CI
        // carrying that Id and the member's health.
        for(int i =0; i< processorMembers.size(); i++){

            ProcessorDto processorDto = new ProcessorDto();
            JSONObject object = processorMembers.getJSONObject(i);
            processorDtos.add(processorDto);

            processorDto.setObject_id( object.getString("Id")) ;

            //组装成sub CI
            DeviceCIDto deviceCIDto = new DeviceCIDto();
            // Adding before setting fields is harmless because the list holds the reference.
            deviceCIDtos.add(deviceCIDto);
            deviceCIDto.setObjectId(processorDto.getObject_id());
            deviceCIDto.setObjectClass("Processor");
            // Name and rmUID are left blank and id mirrors objectId for every sub-CI.
            deviceCIDto.setName("");
            deviceCIDto.setParentId(dto.getObject_id());
            deviceCIDto.setDeviceId(dto.getObject_id());
            // A member without a Status object throws here.
            deviceCIDto.setHealthState(object.getJSONObject("Status").getString("Health"));
            deviceCIDto.setRmUID("");
            deviceCIDto.setId(deviceCIDto.getObjectId());
            deviceCIDto.setDeleteState("N");
        }

        //2.摘取EthernetInterfaces->Members 加入集合，组装成subCI
        JSONArray ethernetInterfaceMembers = ethernetInterfaces.getJSONArray("Members");
        List<EthernetInterfaceDto> ethernetInterfaceDtos = new ArrayList<>();
        map.put(key_EthernetInterfaces, ethernetInterfaceDtos);
        // Each interface member gives an EthernetInterfaceDto with its Id and three addresses, and
        // a sub-CI with those addresses as extension attributes.
        for(int i =0; i< ethernetInterfaceMembers.size(); i++){

            EthernetInterfaceDto ethernetInterfaceDto = new EthernetInterfaceDto();
            JSONObject object = ethernetInterfaceMembers.getJSONObject(i);
            ethernetInterfaceDtos.add(ethernetInterfaceDto);

            ethernetInterfaceDto.setObject_id( object.getString("Id")) ;
            ethernetInterfaceDto.setIPv4_Address( object.getString("IPv4Address"));
            ethernetInterfaceDto.setIPv6_Address( object.getString("IPv6Address"));
            ethernetInterfaceDto.setMac_Address( object.getString("MacAddress"));
            //组装成sub CI
            DeviceCIDto deviceCIDto = new DeviceCIDto();
            deviceCIDtos.add(deviceCIDto);
            deviceCIDto.setObjectId(ethernetInterfaceDto.getObject_id());
            deviceCIDto.setObjectClass("EthernetInterface");
            deviceCIDto.setName("");
            deviceCIDto.setParentId(dto.getObject_id());
            deviceCIDto.setDeviceId(dto.getObject_id());
            deviceCIDto.setHealthState(object.getJSONObject("Status").getString("Health"));
            deviceCIDto.setRmUID("");
            deviceCIDto.setId(deviceCIDto.getObjectId());
            deviceCIDto.setDeleteState("N");
            // Three extension entries, IPv4Address, IPv6Address and MacAddress, are stored in that
            // order; an absent field is kept as a null value.
            List<DeviceCIExtDto> extList = new ArrayList<>();
            deviceCIDto.setExtList(extList);

            setDeviceCIExtDto(extList,deviceCIDto.getObjectId(),"IPv4Address",object.getString("IPv4Address"));
            setDeviceCIExtDto(extList,deviceCIDto.getObjectId(),"IPv6Address",object.getString("IPv6Address"));
            setDeviceCIExtDto(extList,deviceCIDto.getObjectId(),"MacAddress",object.getString("MacAddress"));
        }
        return map;
    }

    /**
     * Appends one attribute code and value pair, tagged with the owning sub-CI id, to the given
     * list.
     */
    private void setDeviceCIExtDto(List<DeviceCIExtDto> extList, String objectId, String attrCode, String attrValue) {
        DeviceCIExtDto extDto = new DeviceCIExtDto();
        extDto.setObjectId(objectId);
        extDto.setAttrCode(attrCode);
        extDto.setAttrValue(attrValue);
        extList.add(extDto);
    }

    /**
     * The new relation id is the maximum returned by qryMaxDevRelaId plus one, e.g. "41" gives
     * "42"; if reading the ID column fails the error is logged and "0" is used, giving "1". An
     * empty result throws on get(0).
     */
    private DeviceRelationDto getDeviceRelationDto(String deviceId, String url) {
        String  id = DBUtility.query("qryMaxDevRelaId", null, new RowMapper<String>(){
            @Override
            public String mapRow(ResultSet rs, int row) {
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
        // The ID is parsed as a decimal integer, so a non-numeric value throws
        // NumberFormatException.
        dto.setDevRelaId(String.valueOf(Integer.valueOf(id)+1));
        dto.setDeviceId(deviceId);
        // The related device id is the URL's last path segment, taken the same way as the chassis
        // id.
        String[] arr = url.split("/");
        dto.setRelaDeviceId(arr[arr.length-1]);
        dto.setRelaType("OVERLAYING_ON");
        return dto;
    }

    /**
     * Value order must match the parameters of the addDiskSystem statement.
     */
    private Object[] getArr(DiskarraySystemDto dto) {
        Object[] arr = {
                dto.getObject_id(),
                dto.getProcessor_Count(),
                dto.getEthernetPort_Count(),
                dto.getCache_GB(),
                dto.getDiskArray_Chassis_Id(),
                dto.getDiskArray_Chassis_url(),
                dto.getStorage_server_url()
        };
        return arr;
    }

    private DiskarraySystemDto getDiskarraySystemDto() {
        JSONObject json = getRespJson();
        DiskarraySystemDto dto = new DiskarraySystemDto();
        dto.setObject_id(json.getString("Id"));
        dto.setProcessor_Count(json.getJSONObject("Processors").getInteger("MembersCount"));
        dto.setEthernetPort_Count( json.getJSONObject("EthernetInterfaces").getInteger("MembersCount"));
        dto.setCache_GB(json.getInteger("CacheGB"));

        dto.setDiskArray_Chassis_url( json.getJSONObject("Links").getJSONArray("Chassis").getJSONObject(0).getString("URL"));
        dto.setStorage_server_url( json.getJSONObject("Links").getJSONArray("Storages").getJSONObject(0).getString("URL"));
        return dto;
    }

    @Override
    public void remove(List<String> delObjIdList) throws Exception {
        removeDevice(delObjIdList);
        //delete subCIs
        DeviceSyncService service = new DeviceSyncService();
        // removeDevice has already received the list as given; tombstoning runs only for a
        // non-null, non-empty list, once per id.
        if  ( delObjIdList !=null && !delObjIdList.isEmpty()){
            for (String devId: delObjIdList){
                service.tombstone(devId);
            }
        }
    }
}
