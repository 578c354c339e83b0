/*
 * Declares parameter access, naming and an on-data test for a transform. testOnData takes a start
 * position, a buffer size and the data as one string.
 */
package com.cynotix.KxModelJni;

public interface IKxenTransform extends KxObject
{
	public int changeParameter(final String pParameterName, final String pValue);
	public int getParameter(final String pParameterName, final IKxenParameterHolder pParameter);
	public int getParameterSubEntries(final String pParameterName, final String pSubPath, final StringHolder pNames, final StringHolder pValues);
	public int validateParameter();
	public int setName(final String pName);
	public int getName(final StringHolder pName);
	public int testOnData(final String pStartPos, final int pBuffSize, final String pData);		
}
