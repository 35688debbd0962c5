/*
 * Holds one record of twenty string attributes, all of which start out null. The nineteen-argument
 * constructor fills every attribute except operationalState, which only its setter can set; the
 * no-argument constructor leaves everything to the setters. toString, hashCode and equals all work
 * over the same nineteen attributes and leave operationalState out. Two beans that differ only in
 * operationalState therefore compare equal, share a hash code and print alike. Every attribute has
 * a public setter, so equality and hash code can change after construction, which matters when a
 * bean is held in a hash-based collection.
 */
package com.ericsson.nfvo.icm.rm.load.dto;

public class XmlDataBean {

       /**
        * Each attribute is a plain String with no parsing or validation. Any of them may be null,
        * and the constructor, toString, hashCode and equals all accept null.
        */
       private String rmUID;
       private String dn;
       private String id;
       private String userLabel;
       private String objectType;
       private String elementType;
       private String vendorName;
       private String swVersion;
       private String locationName;
       private String vnfInstanceId;
       private String dnPrefix;
       private String version;
       private String managedBy;
       private String userDefinedState;
       private String administrativeState;
       private String managementIpAddress;
       private String hardwarePlatform;
       private String patchInfo;
       private String pvFlag;
       /**
        * Kept apart from the other nineteen attributes: the full constructor does not take it, and
        * toString, hashCode and equals ignore it. Setting it never changes how the bean compares,
        * hashes or prints.
        */
       private String operationalState;
       
       

       /**
        * Returns null until setOperationalState is called, whichever constructor built the bean.
        */
       public String getOperationalState() {
			return operationalState;
		}
	   public void setOperationalState(String operationalState) {
			this.operationalState = operationalState;
		}

      /**
       * Leaves all twenty attributes null, and callers fill them through the setters. A bean built
       * this way equals any other bean whose nineteen compared attributes are also all null.
       */
      public XmlDataBean(){}
       
       /**
        * Assigns its nineteen arguments to the attributes of the same names, in declaration order,
        * and leaves operationalState null. Every parameter is a String, so passing two of them in
        * swapped positions still compiles and silently stores each value under the other's name.
        */
       public XmlDataBean(String rmUID, String dn, String id, String userLabel,
                     String objectType, String elementType, String vendorName,
                     String swVersion, String locationName, String vnfInstanceId,
                     String dnPrefix, String version, String managedBy,
                     String userDefinedState, String administrativeState,
                     String managementIpAddress, String hardwarePlatform,
                     String patchInfo, String pvFlag) {
              this.rmUID = rmUID;
              this.dn = dn;
              this.id = id;
              this.userLabel = userLabel;
              this.objectType = objectType;
              this.elementType = elementType;
              this.vendorName = vendorName;
              this.swVersion = swVersion;
              this.locationName = locationName;
              this.vnfInstanceId = vnfInstanceId;
              this.dnPrefix = dnPrefix;
              this.version = version;
              this.managedBy = managedBy;
              this.userDefinedState = userDefinedState;
              this.administrativeState = administrativeState;
              this.managementIpAddress = managementIpAddress;
              this.hardwarePlatform = hardwarePlatform;
              this.patchInfo = patchInfo;
              this.pvFlag = pvFlag;
       }

       @Override
       public String toString() {
              // Builds a one-line description that lists the nineteen constructor attributes in
              // declaration order as name=value pairs. String concatenation turns a null attribute
              // into the text null, and operationalState does not appear.
              return "XmlDataBean [rmUID=" + rmUID + ", dn=" + dn + ", id=" + id + ", userLabel=" + userLabel + ", objectType=" + objectType + ", elementType=" + elementType + ", vendorName=" + vendorName + ", swVersion=" + swVersion
                           + ", locationName=" + locationName + ", vnfInstanceId=" + vnfInstanceId + ", dnPrefix=" + dnPrefix + ", version=" + version + ", managedBy=" + managedBy + ", userDefinedState=" + userDefinedState + ", administrativeState="
                           + administrativeState + ", managementIpAddress=" + managementIpAddress + ", hardwarePlatform=" + hardwarePlatform + ", patchInfo=" + patchInfo + ", pvFlag=" + pvFlag + "]";
       }

       /**
        * The getters and setters below read and write the attributes directly, with no copying or
        * checks. Calling a setter on any attribute other than operationalState changes the results
        * of equals and hashCode. A bean changed while it is a HashMap key or a HashSet element
        * will no longer be found by lookups.
        */
       public String getRmUID() {
              return rmUID;
       }

       public void setRmUID(String rmUID) {
              this.rmUID = rmUID;
       }

       public String getDn() {
              return dn;
       }

       public void setDn(String dn) {
              this.dn = dn;
       }

       public String getId() {
              return id;
       }

       public void setId(String id) {
              this.id = id;
       }

       public String getUserLabel() {
              return userLabel;
       }

       public void setUserLabel(String userLabel) {
              this.userLabel = userLabel;
       }

       public String getObjectType() {
              return objectType;
       }

       public void setObjectType(String objectType) {
              this.objectType = objectType;
       }

       public String getElementType() {
              return elementType;
       }

       public void setElementType(String elementType) {
              this.elementType = elementType;
       }

       public String getVendorName() {
              return vendorName;
       }

       public void setVendorName(String vendorName) {
              this.vendorName = vendorName;
       }

       public String getSwVersion() {
              return swVersion;
       }

       public void setSwVersion(String swVersion) {
              this.swVersion = swVersion;
       }

       public String getLocationName() {
              return locationName;
       }

       public void setLocationName(String locationName) {
              this.locationName = locationName;
       }

       public String getVnfInstanceId() {
              return vnfInstanceId;
       }

       public void setVnfInstanceId(String vnfInstanceId) {
              this.vnfInstanceId = vnfInstanceId;
       }

       public String getDnPrefix() {
              return dnPrefix;
       }

       public void setDnPrefix(String dnPrefix) {
              this.dnPrefix = dnPrefix;
       }

       public String getVersion() {
              return version;
       }

       public void setVersion(String version) {
              this.version = version;
       }

       public String getManagedBy() {
              return managedBy;
       }

       public void setManagedBy(String managedBy) {
              this.managedBy = managedBy;
       }

       public String getUserDefinedState() {
              return userDefinedState;
       }

       public void setUserDefinedState(String userDefinedState) {
              this.userDefinedState = userDefinedState;
       }

       public String getAdministrativeState() {
              return administrativeState;
       }

       public void setAdministrativeState(String administrativeState) {
              this.administrativeState = administrativeState;
       }

       public String getManagementIpAddress() {
              return managementIpAddress;
       }

       public void setManagementIpAddress(String managementIpAddress) {
              this.managementIpAddress = managementIpAddress;
       }

       public String getHardwarePlatform() {
              return hardwarePlatform;
       }

       public void setHardwarePlatform(String hardwarePlatform) {
              this.hardwarePlatform = hardwarePlatform;
       }

       public String getPatchInfo() {
              return patchInfo;
       }

       public void setPatchInfo(String patchInfo) {
              this.patchInfo = patchInfo;
       }

       public String getPvFlag() {
              return pvFlag;
       }

       public void setPvFlag(String pvFlag) {
              this.pvFlag = pvFlag;
       }

       
       

       /**
        * Combines the nineteen compared attributes with the usual multiply-by-31-and-add scheme,
        * where a null attribute contributes 0. The attribute list and null handling here must stay
        * in step with equals, or equal beans could get different hash codes.
        */
       @Override
       public int hashCode() {
              final int prime = 31;
              // Starting at 1 gives a bean whose attributes are all null a hash of 31 to the 19th
              // power, wrapped to int, rather than 0.
              int result = 1;
              // Example with every attribute null: the first step gives 31 * 1 + 0 = 31, and the
              // second gives 31 * 31 + 0 = 961. Later steps pass the int range and wrap around,
              // which Java int arithmetic does silently.
              result = prime
                           * result
                           + ((administrativeState == null) ? 0 : administrativeState
                                        .hashCode());
              result = prime * result + ((dn == null) ? 0 : dn.hashCode());
              result = prime * result
                           + ((dnPrefix == null) ? 0 : dnPrefix.hashCode());
              result = prime * result
                           + ((elementType == null) ? 0 : elementType.hashCode());
              result = prime
                           * result
                           + ((hardwarePlatform == null) ? 0 : hardwarePlatform.hashCode());
              result = prime * result + ((id == null) ? 0 : id.hashCode());
              result = prime * result
                           + ((locationName == null) ? 0 : locationName.hashCode());
              result = prime * result
                           + ((managedBy == null) ? 0 : managedBy.hashCode());
              result = prime
                           * result
                           + ((managementIpAddress == null) ? 0 : managementIpAddress
                                        .hashCode());
              result = prime * result
                           + ((objectType == null) ? 0 : objectType.hashCode());
              result = prime * result
                           + ((patchInfo == null) ? 0 : patchInfo.hashCode());
              result = prime * result + ((pvFlag == null) ? 0 : pvFlag.hashCode());
              result = prime * result + ((rmUID == null) ? 0 : rmUID.hashCode());
              result = prime * result
                           + ((swVersion == null) ? 0 : swVersion.hashCode());
              result = prime
                           * result
                           + ((userDefinedState == null) ? 0 : userDefinedState
                                        .hashCode());
              result = prime * result
                           + ((userLabel == null) ? 0 : userLabel.hashCode());
              result = prime * result
                           + ((vendorName == null) ? 0 : vendorName.hashCode());
              result = prime * result
                           + ((version == null) ? 0 : version.hashCode());
              result = prime
                           * result
                           + ((vnfInstanceId == null) ? 0 : vnfInstanceId.hashCode());
              
              // Each step multiplies the running value by 31 before adding, so the same value
              // placed in a different attribute usually lands at a different multiplier. Swapping
              // two attribute values therefore usually changes the hash.
              return result;
       }

       /**
        * Two beans are equal only when they are of exactly the same class and all nineteen
        * compared attributes match. Each attribute is compared with String.equals, null matches
        * only null, and operationalState is not compared.
        */
       @Override
       public boolean equals(Object obj) {
              // The same reference skips all the attribute checks.
              if (this == obj)
                     return true;
              // Null is never equal to a bean, as the equals contract requires.
              if (obj == null)
                     return false;
              // Uses getClass rather than instanceof, so a subclass instance never equals a plain
              // XmlDataBean in either direction, which keeps equals symmetric.
              if (getClass() != obj.getClass())
                     return false;
              // The cast cannot fail because the class check above has already matched.
              XmlDataBean other = (XmlDataBean) obj;
              // Every attribute check has the same shape: when this side is null the other must be
              // null too, otherwise String.equals decides. The first mismatch returns false and
              // later attributes are not examined. For example, if dn is non-null on one bean and
              // null on the other, the dn check returns false before dnPrefix is reached.
              if (administrativeState == null) {
                     if (other.administrativeState != null)
                           return false;
              } else if (!administrativeState.equals(other.administrativeState))
                     return false;
              if (dn == null) {
                     if (other.dn != null)
                           return false;
              } else if (!dn.equals(other.dn))
                     return false;
              if (dnPrefix == null) {
                     if (other.dnPrefix != null)
                           return false;
              } else if (!dnPrefix.equals(other.dnPrefix))
                     return false;
              if (elementType == null) {
                     if (other.elementType != null)
                           return false;
              } else if (!elementType.equals(other.elementType))
                     return false;
              if (hardwarePlatform == null) {
                     if (other.hardwarePlatform != null)
                           return false;
              } else if (!hardwarePlatform.equals(other.hardwarePlatform))
                     return false;
              if (id == null) {
                     if (other.id != null)
                           return false;
              } else if (!id.equals(other.id))
                     return false;
              if (locationName == null) {
                     if (other.locationName != null)
                           return false;
              } else if (!locationName.equals(other.locationName))
                     return false;
              if (managedBy == null) {
                     if (other.managedBy != null)
                           return false;
              } else if (!managedBy.equals(other.managedBy))
                     return false;
              if (managementIpAddress == null) {
                     if (other.managementIpAddress != null)
                           return false;
              } else if (!managementIpAddress.equals(other.managementIpAddress))
                     return false;
              if (objectType == null) {
                     if (other.objectType != null)
                           return false;
              } else if (!objectType.equals(other.objectType))
                     return false;
              if (patchInfo == null) {
                     if (other.patchInfo != null)
                           return false;
              } else if (!patchInfo.equals(other.patchInfo))
                     return false;
              if (pvFlag == null) {
                     if (other.pvFlag != null)
                           return false;
              } else if (!pvFlag.equals(other.pvFlag))
                     return false;
              // rmUID carries no special weight. Beans with the same rmUID but a different
              // userLabel are not equal.
              if (rmUID == null) {
                     if (other.rmUID != null)
                           return false;
              } else if (!rmUID.equals(other.rmUID))
                     return false;
              if (swVersion == null) {
                     if (other.swVersion != null)
                           return false;
              } else if (!swVersion.equals(other.swVersion))
                     return false;
              if (userDefinedState == null) {
                     if (other.userDefinedState != null)
                           return false;
              } else if (!userDefinedState.equals(other.userDefinedState))
                     return false;
              if (userLabel == null) {
                     if (other.userLabel != null)
                           return false;
              } else if (!userLabel.equals(other.userLabel))
                     return false;
              if (vendorName == null) {
                     if (other.vendorName != null)
                           return false;
              } else if (!vendorName.equals(other.vendorName))
                     return false;
              if (version == null) {
                     if (other.version != null)
                           return false;
              } else if (!version.equals(other.version))
                     return false;
              if (vnfInstanceId == null) {
                     if (other.vnfInstanceId != null)
                           return false;
              } else if (!vnfInstanceId.equals(other.vnfInstanceId))
                     return false;
              
              // Reached only when all nineteen attributes matched.
              return true;
       }
       
       
       
}
