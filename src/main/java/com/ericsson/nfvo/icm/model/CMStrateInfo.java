/*
 * Holds one strategy row as ten strings plus a list of units. Only the data source name and id
 * have getters, and ID supplies the key that Identifiable callers use.
 */
package com.ericsson.nfvo.icm.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One collection strategy of a data source, read from the cmStrateInfo query. Its Identifiable
 * identity is strateId.
 */
public class CMStrateInfo implements Identifiable<String>
{
	protected String strateId;

	protected String datasourceName;

	protected String datasourceId;

	protected String dataType;

	protected String indexGroup;

	protected String startTime;

	protected String endTime;

	protected String policyType;

	protected String policyStatus;

	protected String crontab;

	/**
	 * Units of the same data source, set by wireWeave.
	 */
	protected List<CMUnitInfo> strateBelongToUnit;

	public CMStrateInfo(String strateId, String datasourceName, String datasourceId, String dataType,
			String indexGroup, String startTime, String endTime, String policyType, String policyStatus,
			String crontab)
	{
		super();
		this.strateId = strateId;
		this.datasourceName = datasourceName;
		this.datasourceId = datasourceId;
		this.dataType = dataType;
		this.indexGroup = indexGroup;
		this.startTime = startTime;
		this.endTime = endTime;
		this.policyType = policyType;
		this.policyStatus = policyStatus;
		this.crontab = crontab;
		// The list starts empty, so it is never null before setStrateBelongToUnit runs.
		this.strateBelongToUnit = new ArrayList<>();
	}

	public String getDatasourceName()
	{
		return datasourceName;
	}

	public String getDatasourceId()
	{
		return datasourceId;
	}

	public void setStrateBelongToUnit(List<CMUnitInfo> strateBelongToUnit)
	{
		// Stores the caller's list object itself, so later changes to that list show here, and a
		// null argument replaces the empty list.
		this.strateBelongToUnit = strateBelongToUnit;
	}

	@Override
	public String ID()
	{
		return strateId;
	}
}
