package com.cynotix.KxModelJni;

/**
 * Java face of a native object reached through the pointer held by ObjectImpl; each public call
 * passes GetCppPtr() to a private native method and returns its int status unchanged.
 */
public class CKxenProtocol extends ObjectImpl implements IKxenProtocol
{
	public CKxenProtocol(long cppPtr)
	{
		SetCppPtr(cppPtr);
	}
	protected CKxenProtocol(KxObject kxObj)
	{
		super(kxObj);
	}
	protected CKxenProtocol()
	{
	}


	public int changeParameter(String s1, String s2)
	{
		return n_changeParameter(GetCppPtr(), s1, s2);
	}
	private native int n_changeParameter(long cppPtr, String s1, String s2);


	public int getParameter(String s1, IKxenParameterHolder out)
	{
		LongHolder h = new LongHolder();
		int ret = n_getParameter(GetCppPtr(), s1, h);

		// out is set only on a zero status; on any other code it keeps its earlier value, so check
		// ret before reading it.
		if(0==ret)
			out.value = new CKxenParameter(h.value);
		return ret;
	}
	private native int n_getParameter(long cppPtr, String s1, LongHolder h);


	public int getParameterSubEntries(String s1, String s2, StringHolder s3,
			StringHolder s4)
	{
		return n_getParameterSubEntries(GetCppPtr(), s1, s2, s3, s4);
	}
	private native int n_getParameterSubEntries(long cppPtr, String s1, String s2, StringHolder s3, StringHolder s4);


	public int validateParameter()
	{
		return n_validateParameter(GetCppPtr());
	}
	private native int n_validateParameter(long cppPtr);


	public int getProfitCurve(String s1, long l1, KxenCurveTag i1,
							  String s2, boolean b1, StringHolder s3)
	{
		// The tag crosses as its int value(); a null tag throws NullPointerException here, before
		// any native call.
		return n_getProfitCurve(GetCppPtr(), s1, l1, i1.value(), s2, b1, s3);
	}
	private native int n_getProfitCurve(long cppPtr, String s1, long l1, int i,
							  String s2, boolean b1, StringHolder s3);


	public int getProfitCurve2(String s1, String s2, String s3, long l1, KxenCurveTag count, String xor,
										 boolean ref, boolean b2, boolean b3, StringHolder s4)
	{
		return n_getProfitCurve2(GetCppPtr(), s1, s2, s3, l1, count.value(), xor, ref, b2, b3, s4);
	}
	private native int n_getProfitCurve2(long cppPtr, String s1, String s2, String s3, long l1, int count, String xor,
										 boolean ref, boolean b2, boolean b3, StringHolder s4);


	public void DeleteCppInstance()
	{
		// The native status is dropped, so a failed delete is not reported to the caller.
		n_DeleteCppInstance(GetCppPtr());
	}
	private native int n_DeleteCppInstance(long cppPtr);
}
