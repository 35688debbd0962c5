package com.ericsson.nfvo.icm.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One adapter package, read from the cmAdaptorInfo query. Its adapter_id column is the adapter
 * version that units name in their adapter_version attribute; it is also the Identifiable id.
 */
public class CMAdapterInfo implements Identifiable<String>
{
	protected String adapterVer;

	protected String vendorId;

	protected String protocol;

	protected String dateType;

	protected String isuseFlag;

	protected String telecomName;

	protected String timeStamp;

	/**
	 * Units of this adapter, set by wireWeave. Left out of toString, hashCode and equals.
	 */
	protected List<CMUnitInfo> cmUnitInfos;

	public CMAdapterInfo(String adapterVer, String vendorId, String protocol, String dateType, String isuseFlag,
			String telecomName, String timeStamp)
	{
		super();
		this.adapterVer = adapterVer;
		this.vendorId = vendorId;
		this.protocol = protocol;
		this.dateType = dateType;
		this.isuseFlag = isuseFlag;
		this.telecomName = telecomName;
		this.timeStamp = timeStamp;
		this.cmUnitInfos = new ArrayList<>();
	}

	public String getAdapterVer()
	{
		return adapterVer;
	}

	public String getVendorId()
	{
		return vendorId;
	}

	public String getProtocol()
	{
		return protocol;
	}

	public String getDateType()
	{
		return dateType;
	}

	public String getIsuseFlag()
	{
		return isuseFlag;
	}

	public String getTelecomName()
	{
		return telecomName;
	}

	public String getTimeStamp()
	{
		return timeStamp;
	}

	public List<CMUnitInfo> getCmUnitInfos()
	{
		return cmUnitInfos;
	}

	public void setCmUnitInfos(List<CMUnitInfo> cmUnitInfos)
	{
		this.cmUnitInfos = cmUnitInfos;
	}

	@Override
	public String ID()
	{
		return adapterVer;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(adapterVer, vendorId, protocol, dateType, isuseFlag, telecomName, timeStamp);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		CMAdapterInfo other = (CMAdapterInfo) obj;
		return Objects.equals(adapterVer, other.adapterVer) && Objects.equals(vendorId, other.vendorId)
				&& Objects.equals(protocol, other.protocol) && Objects.equals(dateType, other.dateType)
				&& Objects.equals(isuseFlag, other.isuseFlag) && Objects.equals(telecomName, other.telecomName)
				&& Objects.equals(timeStamp, other.timeStamp);
	}

	@Override
	public String toString()
	{
		return "CMAdapterInfo [adapterVer=" + adapterVer + ", vendorId=" + vendorId + ", protocol=" + protocol
				+ ", dateType=" + dateType + ", isuseFlag=" + isuseFlag + ", telecomName=" + telecomName
				+ ", timeStamp=" + timeStamp + "]";
	}
}
