/*
 * Declares what a data space can do: parameter access, building and saving its description,
 * pooling variable descriptions, reading and writing lines, and saving connectors. The read calls
 * form a begin, next and end group, in which nextRead and readLines report through a BooleanHolder
 * whether more items follow. The write calls form a matching group opened by beginWrite or
 * beginAppend and closed by endWrite.
 */
package com.cynotix.KxModelJni;

public interface IKxenSpace extends KxObject
{
	public int changeParameter(final String pParameterName, final String pValue);
	public int getParameter(final String pParameterName, final IKxenParameterHolder pParameter);
	public int getParameterSubEntries(final String pParameterName, final String pSubPath, final StringHolder pNames, final StringHolder pValues);
	public int validateParameter();
	public int guessDescription();
	public int fillStatistics(final int pNbItems);
	/**
	 * readDescription and saveDescription take the same five strings: a user name, a password, a
	 * data path, a descriptor path and an encoding.
	 */
	public int readDescription(final String pUserName, final String pPassword, final String pCurrentDataPath, 
					 final String pCurrentDescriptorPath,	final String pCurrentDataEncoding);
	public int saveDescription(final String pUserName, final String pPassword, final String pDataPath, 
					 final String pDescriptorPath, final String pDataEncoding);
	public int saveDescriptionInPool();
	/**
	 * Pool calls act on one variable by name, apart from saveDescriptionInPool and
	 * lsVariableDescriptionsInPool, which returns its list in one StringHolder.
	 */
	public int saveVariableDescriptionInPool(final String pName, final boolean pAddThisVariable);
	public int removeVariableDescriptionFromPool(final String pName);
	public int lsVariableDescriptionsInPool(final StringHolder pList);
	public int beginRead(final String pStartPos);
	public int nextRead(final StringHolder pNextItem, final BooleanHolder pIsNotLast);
	public int readLines(final int pLineCount, final StringHolder pNextItems, final BooleanHolder pIsNotLast);
	public int endRead();
	/**
	 * addVariableDesc takes size and vector size as ints and every other field as a string.
	 */
	public int addVariableDesc(final String pName, final String pPurpose, final String pType, final int pSize, final int pVectorSize, final String pDescription, final String pUnit, final String pMeaning);
	public int endDescription();
	public int startDescription();
	public int beginWrite(final String pStartPos);
	public int beginAppend(final String pStartPos);
	public int nextWrite(final String pNextLine);
	public int endWrite();
	public int writeLines(final String pNextLines);
	public int saveConnector(final String pLogin, final String pPassword,	final String pConnector);
	public int saveConnectorExt(final String pLogin, final String pPassword,	final String pConnector, final String pExtWizardName);
	public int stopRequest();		
}
