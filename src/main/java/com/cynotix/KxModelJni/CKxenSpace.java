package com.cynotix.KxModelJni;

/**
 * Java face of a native object reached through the pointer held by ObjectImpl; every public method
 * forwards GetCppPtr() to a private native method and returns its int status as is.
 */
public class CKxenSpace extends ObjectImpl implements IKxenSpace
{
	public CKxenSpace(long cppPtr)
	{
		SetCppPtr(cppPtr);
	}
	protected CKxenSpace()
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
		int ret=n_getParameter(GetCppPtr(), s1, h);

		// out is set only when the native call returns 0; on any other status it is left
		// untouched, so callers must test ret first.
		if(0==ret)
		{
			// The parameter object wraps the native pointer the call wrote into h.
			out.value = new CKxenParameter(h.value);
		}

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

	public int guessDescription()
	{
		return n_guessDescription(GetCppPtr());
	}
	private native int n_guessDescription(long cppPtr);

	public int fillStatistics(int iNbRows)
	{
		return n_fillStatistics(GetCppPtr(), iNbRows);
	}
	private native int n_fillStatistics(long cppPtr, int iNbRows);

	public int readDescription(String name, String impl, String opt1,
							   String opt2, String opt3)
	{
		return n_readDescription(GetCppPtr(), name, impl, opt1, opt2, opt3);
	}
	private native int n_readDescription(long cppPtr, String name, String impl, String opt1,
							   String opt2, String opt3);

	public int saveDescription(String name, String impl, String opt1,
							   String opt2, String opt3)
	{
		return n_saveDescription(GetCppPtr(), name, impl, opt1, opt2, opt3);
	}
	private native int n_saveDescription(long cppPtr, String name, String impl, String opt1,
							   String opt2, String opt3);

	public int saveDescriptionInPool()
	{
		return n_saveDescriptionInPool(GetCppPtr());
	}
	private native int n_saveDescriptionInPool(long cppPtr);

	public int saveVariableDescriptionInPool(String name, boolean flag)
	{
		return n_saveVariableDescriptionInPool(GetCppPtr(), name, flag);
	}
	private native int n_saveVariableDescriptionInPool(long cppPtr, String name, boolean flag);

	public int removeVariableDescriptionFromPool(String name)
	{
		return n_removeVariableDescriptionFromPool(GetCppPtr(), name);
	}
	private native int n_removeVariableDescriptionFromPool(long cppPtr, String name);

	public int lsVariableDescriptionsInPool(StringHolder out)
	{
		return n_lsVariableDescriptionsInPool(GetCppPtr(), out);
	}
	private native int n_lsVariableDescriptionsInPool(long cppPtr, StringHolder out);

	public int beginRead(String s)
	{
		// This wrapper keeps no read state, so the order beginRead, then nextRead or readLines,
		// then endRead is checked only on the native side, if at all.
		return n_beginRead(GetCppPtr(), s);
	}
	private native int n_beginRead(long cppPtr, String s);

	public int nextRead(StringHolder out, BooleanHolder flag)
	{
		return n_nextRead(GetCppPtr(), out, flag);
	}
	private native int n_nextRead(long cppPtr, StringHolder out, BooleanHolder flag);

	// iNbOfRead is InOut but it's managed like Java API return value
	public int readLines(int iNbOfRead, StringHolder out, BooleanHolder flag)
	{
		// iNbOfRead is passed by value, so a caller's variable holding it is not changed by this
		// call.
		return n_readLines(GetCppPtr(), iNbOfRead, out, flag);
	}
	private native int n_readLines(long cppPtr, int iNbOfRead, StringHolder out, BooleanHolder flag);

	public int endRead()
	{
		return n_endRead(GetCppPtr());
	}
	private native int n_endRead(long cppPtr);

	public int addVariableDesc(String str1, String str2, String str3, int int1,
							   int int2, String str4, String str5, String str6)
	{
		return n_addVariableDesc(GetCppPtr(), str1, str2, str3, int1, int2, str4, str5, str6);
	}
	private native int n_addVariableDesc(long cppPtr, String str1, String str2, String str3, int int1,
							   int int2, String str4, String str5, String str6);

	public int endDescription()
	{
		return n_endDescription(GetCppPtr());
	}
	private native int n_endDescription(long cppPtr);

	public int startDescription()
	{
		return n_startDescription(GetCppPtr());
	}
	private native int n_startDescription(long cppPtr);

	public int beginWrite(String s)
	{
		// Writes hold no Java-side state either: beginWrite or beginAppend, then nextWrite or
		// writeLines, then endWrite are ordered only by the native code.
		return n_beginWrite(GetCppPtr(), s);
	}
	private native int n_beginWrite(long cppPtr, String s);

	public int beginAppend(String s)
	{
		return n_beginAppend(GetCppPtr(), s);
	}
	private native int n_beginAppend(long cppPtr, String s);

	public int nextWrite(String s)
	{
		return n_nextWrite(GetCppPtr(), s);
	}
	private native int n_nextWrite(long cppPtr, String s);

	public int endWrite()
	{
		return n_endWrite(GetCppPtr());
	}
	private native int n_endWrite(long cppPtr);

	public int writeLines(String wh)
	{
		return n_writeLines(GetCppPtr(), wh);
	}
	private native int n_writeLines(long cppPtr, String wh);

	public int saveConnector(String str1,String str2,String str3)
	{
		return n_saveConnector(GetCppPtr(), str1, str2, str3);
	}
	private native int n_saveConnector(long cppPtr, String str1,String str2,String str3);

	public int saveConnectorExt(String str1,String str2,String str3,String str4)
	{
		return n_saveConnectorExt(GetCppPtr(), str1, str2, str3, str4);
	}
	private native int n_saveConnectorExt(long cppPtr, String str1,String str2,String str3,String str4);

	public int stopRequest()
	{
		return n_stopRequest(GetCppPtr());
	}
	private native int n_stopRequest(long cppPtr);

	public void DeleteCppInstance()
	{
		// The native status is dropped, so a failed delete is not reported to the caller.
		n_DeleteCppInstance(GetCppPtr());
	}
	private native int n_DeleteCppInstance(long cppPtr);
}
