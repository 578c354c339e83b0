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
	 * One call fills three holders, including pIsNew as a BooleanHolder.
	 */
	public int getNameValue(final StringHolder pCurrentName, final StringHolder pCurrentValue, final BooleanHolder pIsNew);		
	public int getNameEnumValue(final StringHolder pCurrentValue, final IKxenParameterHolder pCurrentEnumParameter);		
	public int getSubEntries(final String pType, final StringHolder pXpathList, final StringHolder pValueList);		
	public int hasTemplate(final BooleanHolder pTemplate);		
	public int insert(final String pParameterValue, final IKxenParameterHolder pNewChildParameter);		
	public int remove(final String pChildName);		
	public int removeAll();		
	/**
	 * setSubValue and getSubValue address their target by an XPath string, while setSubValues and
	 * setAllValues take a name plus an XML tree.
	 */
	public int setSubValue(final String pSubParameterXPath, final String pValue);		
	public int setSubValues(final String pSubParameterName, final String pSrcXmlTree);		
	public int setAllValues(final String pSubParameterName, final String pSrcXmlTree);		
	public int getSubValue(final String pSubParameterXPath, final StringHolder pValue);		
	public int getSubParameter(final String pSubParameterXPath, final IKxenParameterHolder pSubParameter);		
	public int getSubTree(final StringHolder pXmlTree);								
}
