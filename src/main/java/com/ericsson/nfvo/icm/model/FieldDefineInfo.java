/*
 * Carries the definition of one field as nine mutable strings: its two names, its type,
 * calculation and index group, and the protocol, vendor, adapter version and date type it belongs
 * to. It has no behaviour beyond getters and setters.
 */
package com.ericsson.nfvo.icm.model;

public class FieldDefineInfo
{
	private String fieldName;

	private String fieldCNName;

	private String fieldType;

	private String calculation;

	private String indexGroup;

	private String protocolType;

	private String vendorId;
	
	private String  adapterVersion;

	private  String dateType;

	public	String getDateType() {
		return dateType;
	}

	public	void setDateType(String dateType) {
		this.dateType = dateType;
	}

	/**
	 * Leaves every field null until the setters fill them.
	 */
	public FieldDefineInfo(){}

	/**
	 * Parameter order differs from assignment order: adapterVersion is the eighth argument and
	 * dateType the ninth, so positional callers must pass the version before the date type. No
	 * value is checked, and nulls are stored as given.
	 */
	public FieldDefineInfo(String fieldName,String fieldCNName,String fieldType,String calculation,String indexGroup,String protocolType,String vendorId,String adapterVersion,String dateType){
		this.fieldName = fieldName;
		this.fieldCNName=fieldCNName;
		this.fieldType = fieldType;
		this.calculation = calculation;
		this.indexGroup = indexGroup;
		this.protocolType = protocolType;
		this.vendorId = vendorId;
		this.dateType=dateType;
		this.adapterVersion=adapterVersion;
	}

	public String getFieldName()
	{
		return fieldName;
	}

	public void setFieldName(String fieldName)
	{
		this.fieldName = fieldName;
	}

	public String getFieldCNName()
	{
		return fieldCNName;
	}

	public void setFieldCNName(String fieldCNName)
	{
		this.fieldCNName = fieldCNName;
	}

	public String getFieldType()
	{
		return fieldType;
	}

	public void setFieldType(String fieldType)
	{
		this.fieldType = fieldType;
	}

	public String getCalculation()
	{
		return calculation;
	}

	public void setCalculation(String calculation)
	{
		this.calculation = calculation;
	}

	public String getIndexGroup()
	{
		return indexGroup;
	}

	public void setIndexGroup(String indexGroup)
	{
		this.indexGroup = indexGroup;
	}

	public String getProtocolType()
	{
		return protocolType;
	}

	public void setProtocolType(String protocolType)
	{
		this.protocolType = protocolType;
	}

	public String getVendorId()
	{
		return vendorId;
	}

	public void setVendorId(String vendorId)
	{
		this.vendorId = vendorId;
	}

	public String getAdapterVersion() {
		return adapterVersion;
	}

	public void setAdapterVersion(String adapterVersion) {
		this.adapterVersion = adapterVersion;
	}
}
