package com.ericsson.nfvo.icm.model;

import java.util.ArrayList;
import java.util.List;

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
	 * Units of this adapter, set by wireWeave.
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

	public void setCmUnitInfos(List<CMUnitInfo> cmUnitInfos)
	{
		this.cmUnitInfos = cmUnitInfos;
	}

	@Override
	public String ID()
	{
		return adapterVer;
	}
}
