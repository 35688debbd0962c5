/*
 * Turns one JSON response describing a storage server into a device record, a configuration
 * record, sub-CI records for its storage pools, volumes and drives, and a storage-server row, then
 * writes them. addAndMod first calls parse, which reads getRespJson and stores each result in a
 * map under the private key constants, then reads them back and writes them through
 * DeviceSyncService and DBUtility. No device relation is built here. remove calls the inherited
 * removeDevice and then tombstones each listed id.
 */
package com.ericsson.nfvo.icm.rm.sync.pim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.rm.load.DeviceSyncService;
import com.ericsson.nfvo.icm.rm.load.dto.DeviceCIDto;
import com.ericsson.nfvo.icm.rm.load.dto.DeviceCIExtDto;
import com.ericsson.nfvo.icm.rm.load.dto.DeviceConfigDto;
import com.ericsson.nfvo.icm.rm.load.dto.DeviceDto;
import com.ericsson.nfvo.icm.rm.load.dto.DriveDto;
import com.ericsson.nfvo.icm.rm.load.dto.StorageServerDto;
import com.ericsson.nfvo.icm.rm.load.dto.StoragepoolDto;
import com.ericsson.nfvo.icm.rm.load.dto.VolumeDto;
import com.ericsson.nfvo.icm.rm.sync.AbstractSyncData;
import com.ericsson.nfvo.icm.util.DBUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Gets its input from the inherited getRespJson and its base deletion from the inherited
 * removeDevice.
 */
public class StorageServSyncData extends AbstractSyncData{


    private static final Logger logger = Logger.getLogger(StorageServSyncData.class);

    /**
     * Map keys shared by parse, which stores under them, and addAndMod, which reads them back; a
     * lookup under a key parse never stored gives null.
     */
    private static final String key_device = "key_device";
    private static final String key_deviceConfig = "key_deviceConfig";
    private static final String key_deviceCi = "key_deviceCi";

    private static final String key_dto = "key_dto";
    private static final String key_Storagepools = "key_Storagepools";
    private static final String key_Volumes = "key_Volumes";
    private static final String key_Drives = "key_Drives";

    @Override
    public void addAndMod() throws Exception {
        // Parsing completes before any write, so a response missing Storagepools, Volumes, Drives,
        // the DiskArraysystem link, a volume Identifiers entry or a member Status throws before
        // the device is deleted.
        Map<String, Object> map = parse();
        //设备
        DeviceDto deviceDto = (DeviceDto) map.get(key_device);
        DeviceSyncService service = new DeviceSyncService();
        // Delete by object id runs before create so a repeated sync of the same Id rebuilds the
        // device; config and sub-CIs are written after it.
        service.delete(deviceDto.getObjectId());
        service.newDevice(deviceDto);
        //设备配置
        DeviceConfigDto configDto = (DeviceConfigDto) map.get(key_deviceConfig);
        service.newDeviceConfig(configDto);

        //设备subCI
        List<DeviceCIDto> deviceCIDtos = (List<DeviceCIDto>)map.get(key_deviceCi);
        // Holds the pool sub-CIs, then the volume sub-CIs, then the drive sub-CIs, in member
        // order.
        for(DeviceCIDto deviceCIDto : deviceCIDtos){
            service.newDeviceCI(deviceCIDto);
        }
        StorageServerDto dto = (StorageServerDto)map.get(key_dto);
        // The storage-server row is replaced by delete then insert on the same object id; getArr's
        // value order must match the addStorage parameters.
        String[] arr = {dto.getObject_id()};
        DBUtility.delete("delStorageById", arr);
        DBUtility.insert("addStorage", getArr(dto));
    }



    private Object[] getArr(StoragepoolDto dto) {
        Object[] arr = {
                dto.getObject_id(),
                dto.getRaid_Level()
        };
        return arr;
    }


    private Object[] getArr(VolumeDto dto) {
        Object[] arr = {
                dto.getObject_id(),
                dto.getDurableName(),
                dto.getCapacity(),
                dto.getTotal_bytes_sec(),
                dto.getTotal_iops_sec()
        };
        return arr;
    }

    private Object[] getArr(DriveDto dto) {
        Object[] arr = {
                dto.getObject_id(),
                dto.getVendor(),
                dto.getVendor_id(),
                dto.getModel(),
                dto.getSlot(),
                dto.getMedia_Type(),
                dto.getCapacity_Bytes(),
                dto.getFirmware_Version()
        };
        return arr;
    }



    /**
     * Reads the response once; its Id becomes the device id, the storage-server id and the parent
     * and device id of every sub-CI.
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
        deviceDto.setDeleteState("N");
        map.put(key_device, deviceDto);

        //设备配置处理
        DeviceConfigDto configDto = new DeviceConfigDto();
        configDto.setObjectId(deviceDto.getObjectId());
        // The full response is stored as text in the configuration record.
        configDto.setConfigContent(json.toString());
        map.put(key_deviceConfig, configDto);


        StorageServerDto dto = new StorageServerDto();
        dto.setObject_id(json.getString("Id"));
        JSONObject storagepools = json.getJSONObject("Storagepools");
        // Pool, volume and drive counts come from each MembersCount as reported, not from the
        // Members array sizes; getInteger yields null when absent.
        dto.setStoragePool_Count(storagepools.getInteger("MembersCount"));
        JSONObject volumes = json.getJSONObject("Volumes");
        dto.setVolume_Count( volumes.getInteger("MembersCount"));
        JSONObject drives = json.getJSONObject("Drives") ;
        dto.setDrive_Count( drives.getInteger("MembersCount"));
        // Only the first DiskArraysystem link is used; an empty array throws. Its id is the URL's
        // last path segment, e.g. "/Systems/da7" gives "da7", and split drops a trailing empty
        // segment.
        dto.setDiskArraysystem_url( json.getJSONObject("Links").getJSONArray("DiskArraysystem").getJSONObject(0).getString("URL"));
        String[] arr = dto.getDiskArraysystem_url().split("/");
        dto.setDiskArraysystem_id(arr[arr.length-1]);

        map.put(key_dto, dto);

        //设备CI
        List<DeviceCIDto> deviceCIDtos =  new ArrayList<>();
        // Placed in the map before the three loops fill this same list instance.
        map.put(key_deviceCi, deviceCIDtos);


        //1.摘取Storagepools->Members 加入集合，组装成subCI
        JSONArray storagepoolMembers = storagepools.getJSONArray("Members");
        List<StoragepoolDto> storagepoolDtos = new ArrayList<>();
        map.put(key_Storagepools, storagepoolDtos);
        // Each pool member gives a StoragepoolDto with Id and RaidLevel and a sub-CI with
        // RaidLevel as its only extension attribute.
        for(int i =0; i< storagepoolMembers.size(); i++){

            StoragepoolDto storagepoolDto = new StoragepoolDto();
            JSONObject object = storagepoolMembers.getJSONObject(i);
            storagepoolDtos.add(storagepoolDto);

            storagepoolDto.setObject_id( object.getString("Id")) ;
            storagepoolDto.setRaid_Level( object.getString("RaidLevel"));

            //组装成sub CI
            DeviceCIDto deviceCIDto = new DeviceCIDto();
            deviceCIDtos.add(deviceCIDto);
            deviceCIDto.setObjectId(storagepoolDto.getObject_id());
            deviceCIDto.setObjectClass("Storagepool");
            deviceCIDto.setName("");
            deviceCIDto.setParentId(dto.getObject_id());
            deviceCIDto.setDeviceId(dto.getObject_id());
            deviceCIDto.setHealthState(object.getJSONObject("Status").getString("Health"));
            deviceCIDto.setRmUID("");
            deviceCIDto.setId(deviceCIDto.getObjectId());
            deviceCIDto.setDeleteState("N");
            List<DeviceCIExtDto> extList = new ArrayList<>();
            deviceCIDto.setExtList(extList);

            // An absent RaidLevel is stored as a null attribute value.
            setDeviceCIExtDto(extList,deviceCIDto.getObjectId(),"RaidLevel",object.getString("RaidLevel"));

        }

        //2.摘取Volumes->Members 加入集合，组装成subCI
        JSONArray volumeMembers = volumes.getJSONArray("Members");
        List<VolumeDto> volumeDtos = new ArrayList<>();
        map.put(key_Volumes, volumeDtos);
        // Each volume member gives a VolumeDto with Id and DurableName and a matching sub-CI.
        for(int i =0; i< volumeMembers.size(); i++){

            VolumeDto volumeDto = new VolumeDto();
            JSONObject object = volumeMembers.getJSONObject(i);
            volumeDtos.add(volumeDto);

            volumeDto.setObject_id( object.getString("Id")) ;
            // DurableName comes only from the first Identifiers entry; a missing or empty
            // Identifiers array throws here.
            volumeDto.setDurableName( object.getJSONArray("Identifiers").getJSONObject(0).getString("DurableName"));

            //组装成sub CI
            DeviceCIDto deviceCIDto = new DeviceCIDto();
            deviceCIDtos.add(deviceCIDto);
            deviceCIDto.setObjectId(volumeDto.getObject_id());
            deviceCIDto.setObjectClass("Volume");
            deviceCIDto.setName("");
            deviceCIDto.setParentId(dto.getObject_id());
            deviceCIDto.setDeviceId(dto.getObject_id());
            deviceCIDto.setHealthState(object.getJSONObject("Status").getString("Health"));
            deviceCIDto.setRmUID("");
            deviceCIDto.setId(deviceCIDto.getObjectId());
            deviceCIDto.setDeleteState("N");
            List<DeviceCIExtDto> extList = new ArrayList<>();
            deviceCIDto.setExtList(extList);

            setDeviceCIExtDto(extList,deviceCIDto.getObjectId(),"DurableName",volumeDto.getDurableName());

        }

        //3.摘取Drives->Members 加入集合，组装成subCI
        JSONArray driveMembers = drives.getJSONArray("Members");
        List<DriveDto> driveDtos = new ArrayList<>();
        map.put(key_Drives,driveDtos);
        // Each drive member gives a DriveDto with Id, firmware, media type, model and slot, and a
        // sub-CI holding those four as extension attributes.
        for(int i =0; i< driveMembers.size(); i++){

            DriveDto driveDto = new DriveDto();
            JSONObject object = driveMembers.getJSONObject(i);
            driveDtos.add(driveDto);

            driveDto.setObject_id( object.getString("Id")) ;
            driveDto.setFirmware_Version( object.getString("FirmwareVersion"));
            driveDto.setMedia_Type( object.getString("MediaType"));
            driveDto.setModel( object.getString("Model"));
            driveDto.setSlot( object.getString("Slot"));

            //组装成sub CI
            DeviceCIDto deviceCIDto = new DeviceCIDto();
            deviceCIDtos.add(deviceCIDto);
            deviceCIDto.setObjectId(driveDto.getObject_id());
            deviceCIDto.setObjectClass("Drive");
            deviceCIDto.setName("");
            deviceCIDto.setParentId(dto.getObject_id());
            deviceCIDto.setDeviceId(dto.getObject_id());
            deviceCIDto.setHealthState(object.getJSONObject("Status").getString("Health"));
            deviceCIDto.setRmUID("");
            deviceCIDto.setId(deviceCIDto.getObjectId());
            deviceCIDto.setDeleteState("N");
            List<DeviceCIExtDto> extList = new ArrayList<>();
            deviceCIDto.setExtList(extList);

            // Four extension entries, MediaType, FirmwareVersion, Model and Slot, are stored in
            // that order; absent fields become null values.
            setDeviceCIExtDto(extList,deviceCIDto.getObjectId(),"MediaType",object.getString("MediaType"));
            setDeviceCIExtDto(extList,deviceCIDto.getObjectId(),"FirmwareVersion",object.getString("FirmwareVersion"));
            setDeviceCIExtDto(extList,deviceCIDto.getObjectId(),"Model",object.getString("Model"));
            setDeviceCIExtDto(extList,deviceCIDto.getObjectId(),"Slot",object.getString("Slot"));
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
     * Value order must match the parameters of the addStorage statement.
     */
    private Object[] getArr(StorageServerDto dto) {
        Object[] arr = {
                dto.getObject_id(),
                dto.getStoragePool_Count(),
                dto.getVolume_Count(),
                dto.getDrive_Count(),
                dto.getDiskArraysystem_id(),
                dto.getDiskArraysystem_url()
        };
        return arr;
    }

    private StorageServerDto getStorageServerDto() {
        StorageServerDto dto = new StorageServerDto();
        JSONObject json = getRespJson();
        dto.setObject_id(json.getString("Id"));
        dto.setStoragePool_Count(json.getJSONObject("Storagepools").getInteger("MembersCount"));
        dto.setVolume_Count( json.getJSONObject("Volumes").getInteger("MembersCount"));
        dto.setDrive_Count( json.getJSONObject("Drives").getInteger("MembersCount"));
        dto.setDiskArraysystem_url( json.getJSONObject("Links").getJSONArray("DiskArraysystem").getJSONObject(0).getString("URL"));
        return dto;
    }

    @Override
    public void remove(List<String> delObjIdList) throws Exception {
        removeDevice(delObjIdList);
        //delete subCIs
        DeviceSyncService service = new DeviceSyncService();
        // removeDevice has already run on the list as given; tombstoning happens only for a
        // non-null, non-empty list, once per id.
        if  ( delObjIdList !=null && !delObjIdList.isEmpty()){
            for (String devId: delObjIdList){
                service.tombstone(devId);
            }
        }
    }
}
