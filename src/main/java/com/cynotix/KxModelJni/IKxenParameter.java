package com.cynotix.KxModelJni;

/**
 * Navigation calls such as goUp, goDown and the lsDir and lsEnum getters return the reached
 * parameter through a holder, not as the return value.
 */
public interface IKxenParameter extends KxObject
{
	public int goUp(final IKxenParameterHolder pParentParameter);
	public int goDown(final String pChildParameterName, final IKxenParameterHolder pChildParameter);
	/**
	 * The Count methods pair with the Get methods of the same prefix, which look entries up by int
	 * index.
	 */
	public int lsDirCount(final IntHolder pEntryCount);
	public int lsDirGet(final int pEntryIndex, final IKxenParameterHolder pEntryParameter);
	public int lsEnumCount(final IntHolder pSubEnumCount);
	public int lsEnumGet(final int pSubEnumIndex, final IKxenParameterHolder pSubEnumParameter);
	public int lsEnums(final StringHolder pEnumList);
	public int setValue(final String pNewValue);	
	/**
	 * One call fills three holders, including pIsDynamic as a BooleanHolder.
	 */
	public int getNameValue(final StringHolder pCurrentName, final StringHolder pCurrentValue, final BooleanHolder pIsDynamic);		
	public int getNameEnumValue(final StringHolder pCurrentName, final IKxenParameterHolder pCurrentEnumParameter);		
	public int getSubEntries(final String pPath, final StringHolder pKeyList, final StringHolder pValueList);		
	public int hasTemplate(final BooleanHolder pTemplate);		
	public int insert(final String pChildName, final IKxenParameterHolder pNewChildParameter);		
	public int remove(final String pChildName);		
	public int removeAll();		
	/**
	 * setSubValue and getSubValue address their target by an XPath string, while setSubValues takes
	 * a name plus a JSON object and setAllValues a source and a destination path.
	 */
	public int setSubValue(final String pSubParameterXPath, final String pValue);		
	public int setSubValues(final String pSubParameterName, final String pJson);		
	public int setAllValues(final String pSource, final String pDestination);		
	public int getSubValue(final String pSubParameterXPath, final StringHolder pValue);		
	public int getSubParameter(final String pSubParameterXPath, final IKxenParameterHolder pSubParameter);		
	public int getSubTree(final StringHolder pJsonTree);								
}
