/*
 * Declares parameter access and profit-curve retrieval for a protocol object. Both curve calls
 * pick the curve kind with a KxenCurveTag and return the data in a StringHolder. getProfitCurve2
 * adds a curve name, a model definition and two further boolean switches.
 */
package com.cynotix.KxModelJni;

public interface IKxenProtocol extends KxObject
{
	public int changeParameter(final String pParameterName, final String pValue);
	public int getParameter(final String pParameterName, final IKxenParameterHolder pParameter);
	public int getParameterSubEntries(final String pParameterName, final String pSubPath, final StringHolder pNames, final StringHolder pValues);
	public int validateParameter();
	public int getProfitCurve(final String pCurveDefinition, final long pLiftSize, final KxenCurveTag pCurveType, final String pOrigin, final boolean pExceptionOnError, final StringHolder pCurveData);
	public int getProfitCurve2(final String pCurveDefinition, final String pCurveName, final String pModelDefinition, final long pCurveSize, final KxenCurveTag pCurveType, final String pOrigin, final boolean pExceptionOnError, final boolean pCalculIntersection, final boolean pSampleSubset, final StringHolder pCurveData);
}
