/*
 * Keeps device inventory tables in step with collected device data by running named DBUtility
 * statements whose positional parameters are String arrays. Each public add method flattens one
 * DTO, or a list of them, into an array with a private xxx2Arr helper and inserts it; each query
 * method maps result rows back into DTOs or single values. delete removes the device's dependent
 * rows before the device row itself, using qryDevCIByDevId and qryDevById to find what else must
 * go. The class holds no instance state, and the static logger is the only shared member.
 */
package com.ericsson.nfvo.icm.rm.load;

import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.rm.load.dto.DeviceCIDto;
import com.ericsson.nfvo.icm.rm.load.dto.DeviceCIExtDto;
import com.ericsson.nfvo.icm.rm.load.dto.DeviceConfigDto;
import com.ericsson.nfvo.icm.rm.load.dto.DeviceDto;
import com.ericsson.nfvo.icm.rm.load.dto.DeviceRelationDto;
import com.ericsson.nfvo.icm.rm.load.dto.DsmDto;
import com.ericsson.nfvo.icm.rm.load.dto.PortDto;
import com.ericsson.nfvo.icm.rm.load.dto.ServerChassisDto;
import com.ericsson.nfvo.icm.rm.load.dto.ServerDto;
import com.ericsson.nfvo.icm.util.DBUtility;

import java.sql.ResultSet;
import java.util.List;

import org.apache.commons.lang.time.DateUtils;
import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

/**
 * sync device service
 *
 */
public class DeviceSyncService {
    private static final Logger logger = Logger.getLogger(DeviceSyncService.class);
    
    /**device class
     * 
     */
    public static final String DEV_SERVER_CHASSIS = "ServerChassis";
    
    /**device class
     * 
     */
    public static final String DEV_SERVER_SYSTEM = "ServerSystem";
    
    /**device class
     * 
     */
    public static final String DEV_DSM = "DSM";
    
    /**delete device by id
     * @param deviceId deviceId
     * @throws Exception exp.
     */
    public void delete(String deviceId) throws Exception {
        logger.debug("DeviceSyncService delete begin...");
        logger.debug(new StringBuilder("deviceId=[{}]").append(deviceId).toString());
        // One single-element parameter array is reused by every statement here that is keyed only
        // by the device id.
        String[] arr = new String[]{deviceId};
        DBUtility.delete("delPortByDevId", arr);
        // The device id fills both parameters of delDevRelByDevId, so the statement takes the id
        // twice.
        DBUtility.delete("delDevRelByDevId", new String[]{deviceId, deviceId});
        // CI rows are read before delDevCIByDevId runs because their object ids are the only way
        // to reach the extension rows; reversing the order would leave those extension rows
        // behind.
        List<DeviceCIDto> list = qryDevCIByDevId(deviceId);
        for (DeviceCIDto deviceCIDto : list) {
            DBUtility.delete("delDevCIExtById", new String[]{deviceCIDto.getObjectId()});
        }
        DBUtility.delete("delDevCIByDevId", arr);
        DBUtility.delete("delDevCfgById", arr);
        // Must run before delDevById, because deleteSpecial reads the device row to learn its
        // class; once that row is gone, qryDevById returns an empty DeviceDto and no type table is
        // cleared.
        deleteSpecial(deviceId);
        DBUtility.delete("delDevById", arr);
        logger.debug("DeviceSyncService delete end...");
    }
    
    private void deleteSpecial(String deviceId) throws Exception {
        // If the device row is missing, this is a fresh DeviceDto, and no branch below deletes
        // anything unless its class matches one of the three constants.
        DeviceDto deviceDto = qryDevById(deviceId);
        String[] arr = new String[] {deviceId};
        // Only one branch can run, so a device has rows removed from at most one of the chassis,
        // server or DSM tables.
        if (DEV_SERVER_CHASSIS.equals(deviceDto.getObjectClass())) {
            DBUtility.delete("delChassisById", arr);
        } else if (DEV_SERVER_SYSTEM.equals(deviceDto.getObjectClass())) {
            DBUtility.delete("delServerById", arr);
        } else if (DEV_DSM.equals(deviceDto.getObjectClass())) {
            DBUtility.delete("delDsmById", arr);
        } 
    }

    /**tombstone device by id
     * @param deviceId deviceId
     */
    public void tombstone(String deviceId) {
        logger.debug("DeviceSyncService tombstone begin...");
        logger.debug(new StringBuilder("deviceId=[{}]").append(deviceId).toString());
        String[] arr = new String[]{deviceId};
        // Updates the CI rows and then the device row; ports, relations, config and type rows are
        // not touched by a tombstone.
        DBUtility.update("tombstoneCmDeviceCi", arr);
        DBUtility.update("tombstoneCmDevice", arr);
        logger.debug("DeviceSyncService tombstone end...");
    }

    /**add device
     * @param deviceDto deviceDto
     * @throws Exception  exp.
     */
    public void newDevice(DeviceDto deviceDto) throws Exception {
        logger.debug("DeviceSyncService newDevice begin...");
        logger.debug(new StringBuilder("DeviceDto=[{}]").append(
                JSONObject.toJSONString(deviceDto)).toString());
        // The array is built with 27 slots, matching the parameter count of insertCMDeviceInfo.
        String[] arr = deviceDto2Arr(deviceDto);
        DBUtility.insert("insertCMDeviceInfo", arr);
    }
    
    /**add device config
     * @param deviceConfigDto deviceConfigDto
     * @throws Exception exp.
     */
    public void newDeviceConfig(DeviceConfigDto deviceConfigDto) throws Exception {
        logger.debug("DeviceSyncService newDeviceConfig begin...");
        String[] arr = devCfgDto2Arr(deviceConfigDto);
        // Only the object id and the config text are written; devCfgDto2Arr fixes their order.
        DBUtility.insert("addDevCfg", arr);
    }
    
    /**add device relation
     * @param deviceRelationDto deviceRelationDto
     * @throws Exception  exp.
     */
    public void newDeviceRela(DeviceRelationDto deviceRelationDto) throws Exception {
        logger.debug("DeviceSyncService newDeviceRela begin...");
        logger.debug(new StringBuilder("DeviceRelationDto=[{}]")
                .append(JSONObject.toJSONString(deviceRelationDto)).toString());
        String[] arr = devRelaDto2Arr(deviceRelationDto);
        // The relation id in the first slot comes from the DTO as given; this method does not
        // generate it.
        DBUtility.insert("addDevRela", arr);
    }
    
    /**add device ci & extend
     * @param deviceCIDto deviceCIDto
     * @throws Exception exp.
     */
    public void newDeviceCI(DeviceCIDto deviceCIDto) throws Exception {
        logger.debug("DeviceSyncService newDeviceCI begin...");
        logger.debug(new StringBuilder("DeviceCIDto=[{}]")
                .append(JSONObject.toJSONString(deviceCIDto)).toString());
        String[] arr = devCIDto2Arr(deviceCIDto);
        // The CI row is inserted before its extension rows, and it is written even when the
        // extension list is null or empty.
        DBUtility.insert("insertCMDeviceCIInfo", arr);
        List<DeviceCIExtDto> list = deviceCIDto.getExtList();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (DeviceCIExtDto deviceCIExtDto : list) {
            // Extension rows are inserted one statement per entry, in list order, each carrying
            // its own object id from the DeviceCIExtDto.
            DBUtility.insert("insertCMDeviceCIExtInfo", devCIExtDto2Arr(deviceCIExtDto));
        }
    }
    
    /**add chassis
     * @param serverChassisDto
     */
    public void newServerChassis(ServerChassisDto serverChassisDto) {
        logger.debug("DeviceSyncService newServerChassis begin...");
        logger.debug(new StringBuilder("ServerChassisDto=[{}]")
                .append(JSONObject.toJSONString(serverChassisDto)).toString());
        String[] arr = chassisDto2Arr(serverChassisDto);
        // Inserts only the chassis-specific columns keyed by object id; the shared device columns
        // are written separately by newDevice.
        DBUtility.insert("addServerChassis", arr);
    }
    
    /**add server
     * @param serverDto
     */
    public void newServerSystem(ServerDto serverDto) {
        logger.debug("DeviceSyncService newServerSystem begin...");
        logger.debug(new StringBuilder("ServerDto=[{}]")
                .append(JSONObject.toJSONString(serverDto)).toString());
        String[] arr = serverDto2Arr(serverDto);
        // Like newServerChassis, this writes only the server-specific columns keyed by object id.
        DBUtility.insert("addServerSystem", arr);
    }
    
    /**add dsm
     * @param dsmDto
     */
    public void newDsm(DsmDto dsmDto) {
        logger.debug("DeviceSyncService newDsm begin...");
        logger.debug(new StringBuilder("DsmDto=[{}]")
                .append(JSONObject.toJSONString(dsmDto)).toString());
        String[] arr = dsmDto2Arr(dsmDto);
        // n is the value DBUtility.insert returns, kept only so it can be logged.
        int n = DBUtility.insert("addCmDsm", arr);
        logger.debug(new StringBuilder("DeviceSyncService newDsm end[{}]...->").append(n).toString());
    }
    
    /**add port
     * @param portList
     * @throws Exception
     */
    public void newPort(List<PortDto> portList) throws Exception {
        logger.debug("DeviceSyncService newPort begin...");
        logger.debug(new StringBuilder("portList=[{}]")
                .append(JSONObject.toJSONString(portList)).toString());
        // A null or empty list returns after logging, without running any insert.
        if (portList == null || portList.isEmpty()) {
            return;
        }
        // Each port is inserted with its own statement, so ports earlier in the list stay written
        // if a later insert throws.
        for (PortDto portDto : portList) {
            String[] arr = portDto2Arr(portDto);
            DBUtility.insert("addPort", arr);
        }
    }
    
    /**query device by device id
     * @param devId
     * @return
     * @throws Exception
     */
    public DeviceDto qryDevById(String devId) throws Exception {
        // Only the first mapped row is used, so a duplicate id in the table resolves to whichever
        // row the query returns first.
        List<DeviceDto> list = DBUtility.query("qryDevById", new String[]{devId}, new RowMapper<DeviceDto>() {
            @Override
            public DeviceDto mapRow(ResultSet rs, int rowNum) {
                DeviceDto dto = new DeviceDto();
                try {
                    dto.setObjectId(rs.getString("OBJECT_ID"));
                    dto.setObjectClass(rs.getString("OBJECT_CLASS"));
                    dto.setId(rs.getString("ID"));
                    dto.setName(rs.getString("NAME"));
                    dto.setParentDeviceId(rs.getString("PARENT_DEVICE_ID"));
                    dto.setHealthState(rs.getString("HEALTH_STATE"));
                    dto.setModel(rs.getString("MODEL"));
                    dto.setRmUID(rs.getString("RMUID"));
                    // Keeps the first 19 characters, the length of yyyy-MM-dd HH:mm:ss, so a value
                    // with fractional seconds such as a trailing .0 parses. A null or shorter
                    // value throws inside the try, leaving DELETE_STATE, PIM_ID and VIM_ID unset.
                    dto.setCollectionTime(DateUtils.parseDate(rs.getString("COLLECTION_TIME").substring(0, 19),
                            new String[] {"yyyy-MM-dd HH:mm:ss"}));
                    dto.setDeleteState(rs.getString("DELETE_STATE"));
                    dto.setPimId(rs.getString("PIM_ID"));
                    dto.setVimId(rs.getString("VIM_ID"));
                } catch (Throwable ex) {
                    logger.error("qryDevById error:", ex);
                }
                return dto;
            }
        });
        // Never returns null: with no rows the caller gets an empty DeviceDto whose fields hold
        // their defaults.
        return list.isEmpty() ? new DeviceDto() : list.get(0);
    }
    
    /**query vendor ID by code
     * @param vendorCode
     * @return
     * @throws Exception
     */
    public String qryVendorIdByCode(String vendorCode) throws Exception {
        List<String> list = DBUtility.query("qryVendorIdByCode", new String[] {vendorCode}, new RowMapper<String>() {
            @Override
            public String mapRow(ResultSet rs, int row) {
                // Starts as an empty string, so a row whose read fails maps to "" rather than
                // null.
                String id = "";
                try {
                    id = rs.getString("VENDOR_ID");
                } catch (Throwable ex) {
                    logger.error("qryVendorIdByCode error", ex);
                }
                return id;
            }
        });
        // Both "no row found" and "row could not be read" come back to the caller as "".
        return list.isEmpty() ? "" : list.get(0);
    }
    
    /**query max id of device ralation
     * @return
     * @throws Exception
     */
    public int qryMaxDevRelaId() throws Exception {
        // Passes null as the parameter array because the statement takes no parameters.
        List<String> list = DBUtility.query("qryMaxDevRelaId", null, new RowMapper<String>() {
            @Override
            public String mapRow(ResultSet rs, int row) {
                String id = "";
                try {
                    id = rs.getString("ID");
                } catch (Throwable e) {
                    logger.error("qryMaxDevRelaId error", e);
                }
                return id;
            }
        });
        // Returns 0 only when the query yields no row; otherwise the first row's text is parsed,
        // so "41" gives 41, while a non-numeric or empty string makes Integer.valueOf throw
        // NumberFormatException.
        return list.isEmpty() ? 0 : Integer.valueOf(list.get(0));
    }
    
    /**query ci by device id
     * @param devId
     * @return
     * @throws Exception
     */
    public List<DeviceCIDto> qryDevCIByDevId(String devId) throws Exception {
        // Unlike qryDevById, this returns every matching row, and an empty list when there are
        // none; delete relies on that list to find extension rows.
        List<DeviceCIDto> list = DBUtility.query("qryDevCIByDevId", new String[] {devId}, new RowMapper<DeviceCIDto>() {
            @Override
            public DeviceCIDto mapRow(ResultSet rs, int rowNum) {
                DeviceCIDto deviceCIDto = new DeviceCIDto();
                try {
                    deviceCIDto.setObjectId(rs.getString("OBJECT_ID"));
                    deviceCIDto.setObjectClass(rs.getString("OBJECT_CLASS"));
                    deviceCIDto.setName(rs.getString("NAME"));
                    deviceCIDto.setParentId(rs.getString("PARENT_ID"));
                    deviceCIDto.setDeviceId(rs.getString("DEVICE_ID"));
                    deviceCIDto.setHealthState(rs.getString("HEALTH_STATE"));
                    deviceCIDto.setId(rs.getString("ID"));
                    deviceCIDto.setRmUID(rs.getString("RMUID"));
                    // Uses the same 19-character trim as qryDevById, so a null or short
                    // COLLECTION_TIME leaves DELETE_STATE unset on that CI.
                    deviceCIDto
                    .setCollectionTime(DateUtils.parseDate(rs.getString("COLLECTION_TIME").substring(0, 19),
                            new String[] {"yyyy-MM-dd HH:mm:ss"}));
                    deviceCIDto.setDeleteState(rs.getString("DELETE_STATE"));
                } catch (Throwable ex) {
                    logger.error("qryDevCIByDevId error:", ex);
                }
                return deviceCIDto;
            }
        });
        // Rows that failed to map are still in the list as partly filled DTOs.
        return list;
    }
    
    /**
     * Each index must line up with a parameter position of insertCMDeviceInfo; adding or moving a
     * field means changing the statement and this array together. The 27th slot, vnfInstanceId,
     * stays null: only the EMS import fills it.
     */
    private String[] deviceDto2Arr(DeviceDto dto) throws Exception {
        String[] arr = new String[27];
        arr[0] = dto.getObjectId();
        arr[1] = dto.getObjectClass();
        arr[2] = dto.getName();
        arr[3] = dto.getId();
        arr[4] = dto.getParentDeviceId();
        arr[5] = dto.getHealthState();
        arr[6] = dto.getOperationingState();
        arr[7] = String.valueOf(dto.getVendorId());
        arr[8] = dto.getVendor();
        arr[9] = dto.getModel();
        arr[10] = dto.getSerialNumber();
        arr[11] = dto.getAssetTag();
        arr[12] = dto.getAssetSource();
        arr[13] = dto.getAssetState();
        arr[14] = dto.getInterfaceVersion();
        arr[15] = dto.getNetworkDomain();
        arr[16] = dto.getSwVersion();
        arr[17] = String.valueOf(dto.getOnlineDays());
        arr[18] = dto.getOnlineDaysSummary();
        arr[19] = dto.getLocation();
        arr[20] = dto.getPimId();
        arr[21] = dto.getVimId();
        arr[22] = dto.getDeleteState();
        arr[23] = dto.getRmUID();
        arr[24] = dto.getProvinceCode();
        arr[25] = dto.getRegionCode();
        return arr;
    }
    
    private String[] devCfgDto2Arr(DeviceConfigDto dto) throws Exception {
        // Slot order is object id then config content, matching the two parameters of addDevCfg.
        String[] arr = new String[2];
        arr[0] = dto.getObjectId();
        arr[1] = dto.getConfigContent();
        return arr;
    }
    
    private String[] devCIDto2Arr(DeviceCIDto dto) throws Exception {
        // The nine slots follow the parameter order of insertCMDeviceCIInfo; collection time is
        // not among them.
        String[] arr = new String[9];
        arr[0] = dto.getObjectId();
        arr[1] = dto.getObjectClass();
        arr[2] = dto.getName();
        arr[3] = dto.getParentId();
        arr[4] = dto.getDeviceId();
        arr[5] = dto.getHealthState();
        arr[6] = dto.getId();
        arr[7] = dto.getRmUID();
        arr[8] = dto.getDeleteState();
        return arr;
    }
    
    private String[] devRelaDto2Arr(DeviceRelationDto dto) throws Exception {
        // Slot order is relation id, device id, related device id and relation type, matching
        // addDevRela.
        String[] arr = new String[4];
        arr[0] = dto.getDevRelaId();
        arr[1] = dto.getDeviceId();
        arr[2] = dto.getRelaDeviceId();
        arr[3] = dto.getRelaType();
        return arr;
    }
    
    private String[] devCIExtDto2Arr(DeviceCIExtDto dto) throws Exception {
        // Each extension row is one attribute code and value pair for the CI named by the object
        // id in slot 0.
        String[] arr = new String[3];
        arr[0] = dto.getObjectId();
        arr[1] = dto.getAttrCode();
        arr[2] = dto.getAttrValue();
        return arr;
    }
    
    private String[] chassisDto2Arr(ServerChassisDto dto) {
        // The seven slots follow the parameter order of addServerChassis, with the object id first
        // as the key.
        String[] arr = new String[7];
        arr[0] = dto.getObjectId();
        arr[1] = dto.getChassisType();
        arr[2] = dto.getThermalId();
        arr[3] = dto.getPowerGroupId();
        // String.valueOf turns the counts into decimal text, so a fan count of 4 is bound as "4".
        arr[4] = String.valueOf(dto.getFanCount());
        arr[5] = String.valueOf(dto.getPowerCount());
        arr[6] = dto.getComputerSystemUrl();
        return arr;
    }
    
    private String[] serverDto2Arr(ServerDto dto) {
        // The thirteen slots follow the parameter order of addServerSystem; slots 11 and 12 carry
        // the chassis id and chassis URL.
        String[] arr = new String[13];
        arr[0] = dto.getObjectId();
        // Numeric fields in slots 1 to 5 are bound as their decimal text, for example a total
        // memory of 256 as "256".
        arr[1] = String.valueOf(dto.getProcessorCount());
        arr[2] = String.valueOf(dto.getStorageCount());
        arr[3] = String.valueOf(dto.getTotalMemoryGB());
        arr[4] = String.valueOf(dto.getMemoryCount());
        arr[5] = String.valueOf(dto.getPortCount());
        arr[6] = dto.getPortSummary();
        arr[7] = dto.getMotherBoardSKU();
        arr[8] = dto.getMotherBoardSN();
        arr[9] = dto.getBiosVersion();
        arr[10] = dto.getApplicationType();
        arr[11] = dto.getChassisId();
        arr[12] = dto.getChassisUrl();
        return arr;
    }
    
    private String[] dsmDto2Arr(DsmDto dto) {
        // The nine slots follow the parameter order of addCmDsm, with the object id first.
        String[] arr = new String[9];
        arr[0] = dto.getObjectId();
        arr[1] = dto.getSoftwareVersion();
        arr[2] = dto.getThinProvision();
        arr[3] = dto.getQosMode();
        // Slots 4 to 8 hold numeric settings and counts as decimal text.
        arr[4] = String.valueOf(dto.getRecoveryInterval());
        arr[5] = String.valueOf(dto.getTrashTime());
        arr[6] = String.valueOf(dto.getPoolCount());
        arr[7] = String.valueOf(dto.getNodeCount());
        arr[8] = String.valueOf(dto.getVolumeCount());
        return arr;
    }
    
    private String[] portDto2Arr(PortDto dto) throws Exception {
        // The eleven slots follow the parameter order of addPort; slot 4 is the owning device id.
        String[] arr = new String[11];
        arr[0] = dto.getObjectId();
        arr[1] = dto.getObjectClass();
        arr[2] = dto.getRmUID();
        arr[3] = dto.getName();
        arr[4] = dto.getDeviceId();
        arr[5] = dto.getPortLocation();
        arr[6] = dto.getMacAddress();
        // The maximum speed is bound as decimal text in Kbps, so 1000000 becomes "1000000".
        arr[7] = String.valueOf(dto.getMaxSpeedKbps());
        arr[8] = dto.getConnectedDevicePortMac();
        arr[9] = dto.getConnectedDevicePortIP();
        arr[10] = dto.getDescription();
        return arr;
    }
}
