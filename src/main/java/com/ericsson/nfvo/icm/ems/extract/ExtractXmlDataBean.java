/*
 * Copies a fixed set of named values from a string map into a new XmlDataBean and trims each one.
 * Each recognised key that is present is removed from the caller's map, so afterwards the map
 * holds only the keys this code does not handle. A key that is absent leaves the matching bean
 * field null.
 */
package com.ericsson.nfvo.icm.ems.extract;

import com.ericsson.nfvo.icm.rm.load.dto.XmlDataBean;

import java.util.Map;

import org.apache.log4j.Logger;

public class ExtractXmlDataBean {

    private static final Logger logger = Logger.getLogger(ExtractXmlDataBean.class);

    /**
     * Keys match exactly, case included, so "dn" is not taken for "Dn". For example, {"Dn":" a=1
     * ","Foo":"x"} yields dn "a=1" with every other field null, and leaves the map as {"Foo":"x"}.
     * The map must be non-null and must allow removal.
     */
    public XmlDataBean extractedXmlDataBean(Map<String, String> valueMap) {
        XmlDataBean xmlDataBean = new XmlDataBean();
        // A key mapped to null is handled like an absent key: the field stays null and the entry
        // stays in the map.
        String rmUID = valueMap.get("rmUID");
        if (rmUID != null) {
            rmUID = rmUID.trim();
            valueMap.remove("rmUID");
        }
        // The setter runs even for null, so every listed field is written whatever the map
        // contains.
        xmlDataBean.setRmUID(rmUID);

        String dn = valueMap.get("Dn");
        if (dn != null) {
            dn = dn.trim();
            valueMap.remove("Dn");
        }
        xmlDataBean.setDn(dn);

        String id = valueMap.get("Id");
        if (id != null) {
            id = id.trim();
            valueMap.remove("Id");
        }
        xmlDataBean.setId(id);

        String userLabel = valueMap.get("UserLabel");
        if (userLabel != null) {
            userLabel = userLabel.trim();
            valueMap.remove("UserLabel");
        }
        xmlDataBean.setUserLabel(userLabel);

        String objectType = valueMap.get("ObjectType");
        if (objectType != null) {
            objectType = objectType.trim();
            valueMap.remove("ObjectType");
        }
        xmlDataBean.setObjectType(objectType);

        String elementType = valueMap.get("ElementType");
        if (elementType != null) {
            elementType = elementType.trim();
            valueMap.remove("ElementType");
        }
        xmlDataBean.setElementType(elementType);

        String operationalState = valueMap.get("OperationalState");
        if (operationalState != null) {
            operationalState = operationalState.trim();
            valueMap.remove("OperationalState");
        }
        xmlDataBean.setOperationalState(operationalState);

        String vendorName = valueMap.get("VendorName");
        if (vendorName != null) {
            vendorName = vendorName.trim();
            valueMap.remove("VendorName");
        }
        xmlDataBean.setVendorName(vendorName);

        String swVersion = valueMap.get("SwVersion");
        if (swVersion != null) {
            swVersion = swVersion.trim();
            valueMap.remove("SwVersion");
        }
        xmlDataBean.setSwVersion(swVersion);

        String locationName = valueMap.get("LocationName");
        if (locationName != null) {
            locationName = locationName.trim();
            valueMap.remove("LocationName");
        }
        xmlDataBean.setLocationName(locationName);

        // The key is spelled "VNFInstanceId" with capital VNF, and the map must use that casing.
        String vnfInstanceId = valueMap.get("VNFInstanceId");
        if (vnfInstanceId != null) {
            vnfInstanceId = vnfInstanceId.trim();
            valueMap.remove("VNFInstanceId");
        }
        xmlDataBean.setVnfInstanceId(vnfInstanceId);

        String dnPrefix = valueMap.get("DnPrefix");
        if (dnPrefix != null) {
            dnPrefix = dnPrefix.trim();
            valueMap.remove("DnPrefix");
        }
        xmlDataBean.setDnPrefix(dnPrefix);

        String version = valueMap.get("Version");
        if (version != null) {
            version = version.trim();
            valueMap.remove("Version");
        }
        xmlDataBean.setVersion(version);

        String managedBy = valueMap.get("ManagedBy");
        if (managedBy != null) {
            managedBy = managedBy.trim();
            valueMap.remove("ManagedBy");
        }
        xmlDataBean.setManagedBy(managedBy);

        String userDefinedState = valueMap.get("UserDefinedState");
        if (userDefinedState != null) {
            userDefinedState = userDefinedState.trim();
            valueMap.remove("UserDefinedState");
        }
        xmlDataBean.setUserDefinedState(userDefinedState);

        String administrativeState = valueMap.get("AdministrativeState");
        if (administrativeState != null) {
            administrativeState = administrativeState.trim();
            valueMap.remove("AdministrativeState");
        }
        xmlDataBean.setAdministrativeState(administrativeState);

        // The value is only trimmed, not parsed or checked, before it is stored.
        String managementIpAddress = valueMap.get("ManagementIpAddress");
        if (managementIpAddress != null) {
            managementIpAddress = managementIpAddress.trim();
            valueMap.remove("ManagementIpAddress");
        }
        xmlDataBean.setManagementIpAddress(managementIpAddress);

        String hardwarePlatform = valueMap.get("HardwarePlatform");
        if (hardwarePlatform != null) {
            hardwarePlatform = hardwarePlatform.trim();
            valueMap.remove("HardwarePlatform");
        }
        xmlDataBean.setHardwarePlatform(hardwarePlatform);

        String patchInfo = valueMap.get("PatchInfo");
        if (patchInfo != null) {
            patchInfo = patchInfo.trim();
            valueMap.remove("PatchInfo");
        }
        xmlDataBean.setPatchInfo(patchInfo);

        // The key is spelled "PVFlag" with capital PV and feeds the pvFlag field.
        String pvFlag = valueMap.get("PVFlag");
        if (pvFlag != null) {
            pvFlag = pvFlag.trim();
            valueMap.remove("PVFlag");
        }
        xmlDataBean.setPvFlag(pvFlag);

        // A new bean is built on each call; the only change outside it is the removals from
        // valueMap.
        return xmlDataBean;
    }

}
