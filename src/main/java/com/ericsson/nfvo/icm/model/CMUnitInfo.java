/*
 * Models a data source as a configuration unit: its id, its name, a map of named attributes, and
 * lists of strategy and adapter info that start empty. Identity rests on id and name alone,
 * through equals, hashCode and ID. Two units with different attributes but the same id and name
 * therefore count as one in hash sets and maps. UnitAttr holds one attribute as an immutable
 * triple of two names and a value. CMUnitVerticalInfo flattens one attribute, together with its
 * unit's id and name, into a single row, and UnitVertKey supplies shared key-name constants.
 */
package com.ericsson.nfvo.icm.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CMUnitInfo implements Identifiable<String>
{
	
	  protected String dataSourceId;
	  
	  protected String dataSourceName;
	
	  /**
	   * The constructor replaces this initializer's empty map with whatever it receives, so after
	   * construction the field holds the caller's map, or null if null was passed.
	   */
	  protected  Map<String, UnitAttr> unitAttrsMap=new HashMap<>();
	  
	  protected List<CMStrateInfo> cmStrateInfos;
	  
	/**
	 * Stores the given map itself rather than a copy, so later changes the caller makes to it show
	 * through this unit; both lists start empty and mutable.
	 */
	public CMUnitInfo(String dataSourceId, String dataSourceName,Map<String, UnitAttr> unitAttrsMap)
	{
		super();
		this.dataSourceId = dataSourceId;
		this.dataSourceName = dataSourceName;
	
    	this.unitAttrsMap=unitAttrsMap;
    	
		this.cmStrateInfos=new ArrayList<>();
		this.unitBelongToAdapter=new ArrayList<>();

	}
	
	 /**
	  * Starts empty and is filled either through the live list the getter returns or by replacing
	  * it with the setter; toString does not include it.
	  */
	 protected List<CMAdapterInfo> unitBelongToAdapter;

	/**
	 * @return the unitBelongToAdapter
	 */
	public List<CMAdapterInfo> getUnitBelongToAdapter()
	{
		// Returns the stored list itself, so callers add adapters straight into this unit.
		return unitBelongToAdapter;
	}

	/**
	 * @param unitBelongToAdapter the unitBelongToAdapter to set
	 */
	public void setUnitBelongToAdapter(List<CMAdapterInfo> unitBelongToAdapter)
	{
		this.unitBelongToAdapter = unitBelongToAdapter;
	}

	/**
	 * @return the dataSourceId
	 */
	public String getDataSourceId()
	{
		return dataSourceId;
	}

	/**
	 * @param dataSourceId the dataSourceId to set
	 */
	public void setDataSourceId(String dataSourceId)
	{
		this.dataSourceId = dataSourceId;
	}

	/**
	 * @return the dataSourceName
	 */
	public String getDataSourceName()
	{
		return dataSourceName;
	}

	/**
	 * @param dataSourceName the dataSourceName to set
	 */
	public void setDataSourceName(String dataSourceName)
	{
		this.dataSourceName = dataSourceName;
	}

	/**
	 * @return the unitAttrsMap
	 */
	public Map<String, UnitAttr> getUnitAttrsMap()
	{
		return unitAttrsMap;
	}

	/**
	 * @param unitAttrsMap the unitAttrsMap to set
	 */
	public void setUnitAttrsMap(Map<String, UnitAttr> unitAttrsMap)
	{
		this.unitAttrsMap = unitAttrsMap;
	}

	/**
	 * @return the cmStrateInfos
	 */
	public List<CMStrateInfo> getCmStrateInfos()
	{
		return cmStrateInfos;
	}

	/**
	 * @param cmStrateInfos the cmStrateInfos to set
	 */
	public void setCmStrateInfos(List<CMStrateInfo> cmStrateInfos)
	{
		this.cmStrateInfos = cmStrateInfos;
	}

	/**
	 * Null fields contribute 0. Like equals, it rests only on dataSourceId and dataSourceName.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((dataSourceId == null) ? 0 : dataSourceId.hashCode());
		result = prime * result + ((dataSourceName == null) ? 0 : dataSourceName.hashCode());
		return result;
	}

	@Override
	public String toString()
	{
		return "CMUnitInfo [dataSourceId=" + dataSourceId + ", dataSourceName=" + dataSourceName + ", unitAttrsMap="
				+ unitAttrsMap + ", cmStrateInfos=" + cmStrateInfos + "]";
	}

	/**
	 * Requires an exact class match, so an instance of a subclass never equals a CMUnitInfo even
	 * when its id and name match. The attribute map and both lists are ignored: units with id "a"
	 * and name "n" are equal even when their attributes differ.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CMUnitInfo other = (CMUnitInfo) obj;
		if (dataSourceId == null)
		{
			if (other.dataSourceId != null)
				return false;
		} else if (!dataSourceId.equals(other.dataSourceId))
			return false;
		if (dataSourceName == null)
		{
			if (other.dataSourceName != null)
				return false;
		} else if (!dataSourceName.equals(other.dataSourceName))
			return false;
		return true;
	}

	/**
	 * Returns only the id, so two units with the same id but different names share an ID while
	 * being unequal under equals.
	 */
	@Override
	public String ID()
	{
		return dataSourceId;
	}

	/**
	 * Implementing UnitVertKey adds no methods here; it makes the key constants reachable as
	 * UnitAttr.ADAPTER_ID and so on. All three fields are final, so the hash of an instance never
	 * changes after construction.
	 */
	public	static	class	UnitAttr  implements  UnitVertKey
	{
		protected final String keyENName;
		protected final String keyCNName;
		protected final String keyValue;
		
		public UnitAttr(String keyENName, String keyCNName, String keyValue)
		{
			super();
			this.keyENName = keyENName;
			this.keyCNName = keyCNName;
			this.keyValue = keyValue;
		}

		@Override
		public String toString()
		{
			return "UnitAttr [keyENName=" + keyENName + ", keyCNName=" + keyCNName + ", keyValue=" + keyValue + "]";
		}

		/**
		 * Mixes the fields in the order CN name, EN name, value, with null counting as 0; it uses
		 * the same three fields as equals, so equal attributes hash alike.
		 */
		@Override
		public int hashCode()
		{
			final int prime = 31;
			int result = 1;
			result = prime * result + ((keyCNName == null) ? 0 : keyCNName.hashCode());
			result = prime * result + ((keyENName == null) ? 0 : keyENName.hashCode());
			result = prime * result + ((keyValue == null) ? 0 : keyValue.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			UnitAttr other = (UnitAttr) obj;
			if (keyCNName == null)
			{
				if (other.keyCNName != null)
					return false;
			} else if (!keyCNName.equals(other.keyCNName))
				return false;
			if (keyENName == null)
			{
				if (other.keyENName != null)
					return false;
			} else if (!keyENName.equals(other.keyENName))
				return false;
			if (keyValue == null)
			{
				if (other.keyValue != null)
					return false;
			} else if (!keyValue.equals(other.keyValue))
				return false;
			return true;
		}
		/**
		 * @return the keyENName
		 */
		public String getKeyENName()
		{
			return keyENName;
		}

		/**
		 * @return the keyCNName
		 */
		public String getKeyCNName()
		{
			return keyCNName;
		}

		/**
		 * @return the keyValue
		 */
		public String getKeyValue()
		{
			return keyValue;
		}

	}
	/**
	 * Unlike UnitAttr, it also carries its unit's id and name, and it defines neither equals nor
	 * hashCode, so two rows holding the same values are distinct in sets and maps.
	 */
	public static class CMUnitVerticalInfo
	{

		protected final String dataSourceId;

		protected final String dataSourceName;

		protected final String keyCNName;

		protected final String keyENName;

		protected final String keyValue;

		/**
		 * @return the dataSourceId
		 */
		public String getDataSourceId()
		{
			return dataSourceId;
		}

		/**
		 * @return the dataSourceName
		 */
		public String getDataSourceName()
		{
			return dataSourceName;
		}

		/**
		 * @return the keyCNName
		 */
		public String getKeyCNName()
		{
			return keyCNName;
		}

		/**
		 * @return the keyENName
		 */
		public String getKeyENName()
		{
			return keyENName;
		}

		/**
		 * @return the keyValue
		 */
		public String getKeyValue()
		{
			return keyValue;
		}

		public CMUnitVerticalInfo(String dataSourceId, String dataSourceName, String keyCNName, String keyENName,
				String keyValue)
		{
			super();
			this.dataSourceId = dataSourceId;
			this.dataSourceName = dataSourceName;
			this.keyCNName = keyCNName;
			this.keyENName = keyENName;
			this.keyValue = keyValue;
		}

	}
	/**
	 * Holds only constants, since fields declared in an interface are implicitly public static
	 * final.
	 */
	public	interface	UnitVertKey
	{
		String	ADAPTER_ID= "adapter_id";
		
		String	ADAPTER_VERSION= "adapter_version";
		
		String	VENDOR_ID= "vendor_id";
		String  PROTOCOL="protocol";
		String DATE_TYPE = "date_type";
		String  TELECOM_NAME="telecom_name";
		
	}

}
