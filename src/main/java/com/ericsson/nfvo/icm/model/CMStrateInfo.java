package com.ericsson.nfvo.icm.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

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
	 * Units of the same data source, set by wireWeave. Left out of toString, hashCode and equals,
	 * since CMUnitInfo prints and hashes its strategies.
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
		this.strateBelongToUnit = new ArrayList<>();
	}

	public String getStrateId()
	{
		return strateId;
	}

	public String getDatasourceName()
	{
		return datasourceName;
	}

	public String getDatasourceId()
	{
		return datasourceId;
	}

	public String getDataType()
	{
		return dataType;
	}

	public String getIndexGroup()
	{
		return indexGroup;
	}

	public String getStartTime()
	{
		return startTime;
	}

	public String getEndTime()
	{
		return endTime;
	}

	public String getPolicyType()
	{
		return policyType;
	}

	public String getPolicyStatus()
	{
		return policyStatus;
	}

	public String getCrontab()
	{
		return crontab;
	}

	public List<CMUnitInfo> getStrateBelongToUnit()
	{
		return strateBelongToUnit;
	}

	public void setStrateBelongToUnit(List<CMUnitInfo> strateBelongToUnit)
	{
		this.strateBelongToUnit = strateBelongToUnit;
	}

	@Override
	public String ID()
	{
		return strateId;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(strateId, datasourceName, datasourceId, dataType, indexGroup, startTime, endTime,
				policyType, policyStatus, crontab);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		CMStrateInfo other = (CMStrateInfo) obj;
		return Objects.equals(strateId, other.strateId) && Objects.equals(datasourceName, other.datasourceName)
				&& Objects.equals(datasourceId, other.datasourceId) && Objects.equals(dataType, other.dataType)
				&& Objects.equals(indexGroup, other.indexGroup) && Objects.equals(startTime, other.startTime)
				&& Objects.equals(endTime, other.endTime) && Objects.equals(policyType, other.policyType)
				&& Objects.equals(policyStatus, other.policyStatus) && Objects.equals(crontab, other.crontab);
	}

	@Override
	public String toString()
	{
		return "CMStrateInfo [strateId=" + strateId + ", datasourceName=" + datasourceName + ", datasourceId="
				+ datasourceId + ", dataType=" + dataType + ", indexGroup=" + indexGroup + ", startTime=" + startTime
				+ ", endTime=" + endTime + ", policyType=" + policyType + ", policyStatus=" + policyStatus
				+ ", crontab=" + crontab + "]";
	}
}
