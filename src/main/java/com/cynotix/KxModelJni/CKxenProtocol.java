/*
 * Exposes a native protocol object to Java by holding its pointer through ObjectImpl's SetCppPtr
 * and GetCppPtr. Each public method passes GetCppPtr() and its own arguments to a private native
 * method. Apart from DeleteCppInstance, each returns the native int status unchanged, with extra
 * results coming back through holder objects. getParameter is the only method that turns a
 * returned native pointer into a new Java wrapper.
 */
package com.cynotix.KxModelJni;

public class CKxenProtocol extends ObjectImpl implements IKxenProtocol
{
	/**
	 * Wraps a native pointer that already exists; the pointer is stored as given, with no check
	 * here.
	 */
	public CKxenProtocol(long cppPtr)
	{
		SetCppPtr(cppPtr);
	}
	protected CKxenProtocol(KxObject kxObj)
	{
		super(kxObj);
	}
	/**
	 * Stores no pointer, so SetCppPtr has to run before any method that reads GetCppPtr().
	 */
	protected CKxenProtocol()
	{
	}


	public int changeParameter(String path, String json)
	{
		return n_changeParameter(GetCppPtr(), path, json);
	}
	private native int n_changeParameter(long cppPtr, String path, String json);


	public int getParameter(String path, IKxenParameterHolder parameter)
	{
		LongHolder cppParam = new LongHolder();
		int ret = n_getParameter(GetCppPtr(), path, cppParam);

		// parameter is set only on a zero status; on any other code it keeps its earlier value, so
		// check ret before reading it.
		if(0==ret)
			parameter.value = new CKxenParameter(cppParam.value);
		return ret;
	}
	private native int n_getParameter(long cppPtr, String path, LongHolder cppParam);


	public int getParameterSubEntries(String path, String subPath, StringHolder keys,
			StringHolder json)
	{
		return n_getParameterSubEntries(GetCppPtr(), path, subPath, keys, json);
	}
	private native int n_getParameterSubEntries(long cppPtr, String path, String subPath, StringHolder keys, StringHolder json);


	public int validateParameter()
	{
		return n_validateParameter(GetCppPtr());
	}
	private native int n_validateParameter(long cppPtr);


	public int getProfitCurve(String curveDefinition, long liftSize, KxenCurveTag curveType,
							  String origin, boolean exceptionOnError, StringHolder curveData)
	{
		// curveType is reduced to its int value() for the native call, so a null tag fails in Java
		// before the native side is reached; curveData is filled by the native side.
		return n_getProfitCurve(GetCppPtr(), curveDefinition, liftSize, curveType.value(), origin, exceptionOnError, curveData);
	}
	private native int n_getProfitCurve(long cppPtr, String curveDefinition, long liftSize, int curveType,
							  String origin, boolean exceptionOnError, StringHolder curveData);


	public int getProfitCurve2(String curveDefinition, String curveName, String modelDefinition, long curveSize, KxenCurveTag curveType, String origin,
										 boolean exceptionOnError, boolean calculIntersection, boolean sampleSubset, StringHolder curveData)
	{
		// Takes the same curveType path as getProfitCurve, plus three more flags and strings that
		// are passed through untouched.
		return n_getProfitCurve2(GetCppPtr(), curveDefinition, curveName, modelDefinition, curveSize, curveType.value(), origin, exceptionOnError, calculIntersection, sampleSubset, curveData);
	}
	private native int n_getProfitCurve2(long cppPtr, String curveDefinition, String curveName, String modelDefinition, long curveSize, int curveType, String origin,
										 boolean exceptionOnError, boolean calculIntersection, boolean sampleSubset, StringHolder curveData);


	public void DeleteCppInstance()
	{
		// The int that n_DeleteCppInstance returns is dropped, so a failed delete is not reported
		// to the caller.
		n_DeleteCppInstance(GetCppPtr());
	}
	private native int n_DeleteCppInstance(long cppPtr);
}
