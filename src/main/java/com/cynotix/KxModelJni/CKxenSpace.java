/*
 * Exposes a native data space to Java by holding its pointer through ObjectImpl's SetCppPtr and
 * GetCppPtr. Apart from DeleteCppInstance, each public method passes GetCppPtr() and its arguments
 * to a private native twin and returns the int status unchanged. The methods cover parameters,
 * building or loading a variable description, a pool of variable descriptions, and reading and
 * writing lines. Java keeps no fields between calls, so any order that begin, next and end calls
 * need is kept behind the native methods. Text results come back through StringHolder and
 * BooleanHolder arguments.
 */
package com.cynotix.KxModelJni;

public class CKxenSpace extends ObjectImpl implements IKxenSpace
{
	/**
	 * Stores the given native pointer as it is; nothing here checks it for zero.
	 */
	public CKxenSpace(long cppPtr)
	{
		SetCppPtr(cppPtr);
	}
	/**
	 * Sets no pointer, so SetCppPtr must run before GetCppPtr() is used by any method.
	 */
	protected CKxenSpace()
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
		int ret=n_getParameter(GetCppPtr(), path, cppParam);

		// parameter is set only when the native call returns 0; on any other status it is left
		// untouched, so callers must test ret first.
		if(0==ret)
		{
			// The parameter object wraps the native pointer the call wrote into cppParam.
			parameter.value = new CKxenParameter(cppParam.value);
		}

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

	public int guessDescription()
	{
		return n_guessDescription(GetCppPtr());
	}
	private native int n_guessDescription(long cppPtr);

	/**
	 * iNbRows is forwarded as it is, with no range check in Java, so a zero or negative count is
	 * left to the native side to handle.
	 */
	public int fillStatistics(int iNbRows)
	{
		return n_fillStatistics(GetCppPtr(), iNbRows);
	}
	private native int n_fillStatistics(long cppPtr, int iNbRows);

	/**
	 * All five strings, including the credentials, go to the native side unchanged and
	 * unvalidated; saveDescription below takes the same argument list.
	 */
	public int readDescription(String userName, String password, String dataPath,
							   String descriptorPath, String dataEncoding)
	{
		return n_readDescription(GetCppPtr(), userName, password, dataPath, descriptorPath, dataEncoding);
	}
	private native int n_readDescription(long cppPtr, String userName, String password, String dataPath,
							   String descriptorPath, String dataEncoding);

	public int saveDescription(String userName, String password, String dataPath,
							   String descriptorPath, String dataEncoding)
	{
		return n_saveDescription(GetCppPtr(), userName, password, dataPath, descriptorPath, dataEncoding);
	}
	private native int n_saveDescription(long cppPtr, String userName, String password, String dataPath,
							   String descriptorPath, String dataEncoding);

	public int saveDescriptionInPool()
	{
		return n_saveDescriptionInPool(GetCppPtr());
	}
	private native int n_saveDescriptionInPool(long cppPtr);

	/**
	 * The name and the addThisVariable flag are forwarded unchanged; the Java side neither looks
	 * up nor checks the name.
	 */
	public int saveVariableDescriptionInPool(String name, boolean addThisVariable)
	{
		return n_saveVariableDescriptionInPool(GetCppPtr(), name, addThisVariable);
	}
	private native int n_saveVariableDescriptionInPool(long cppPtr, String name, boolean addThisVariable);

	public int removeVariableDescriptionFromPool(String name)
	{
		return n_removeVariableDescriptionFromPool(GetCppPtr(), name);
	}
	private native int n_removeVariableDescriptionFromPool(long cppPtr, String name);

	/**
	 * The whole listing comes back as a single String in list rather than as a Java collection.
	 */
	public int lsVariableDescriptionsInPool(StringHolder list)
	{
		return n_lsVariableDescriptionsInPool(GetCppPtr(), list);
	}
	private native int n_lsVariableDescriptionsInPool(long cppPtr, StringHolder list);

	public int beginRead(String startPos)
	{
		return n_beginRead(GetCppPtr(), startPos);
	}
	private native int n_beginRead(long cppPtr, String startPos);

	/**
	 * The native side writes the item into nextItem and the flag into isNotLast; this method reads
	 * neither, so callers check the returned status before using them.
	 */
	public int nextRead(StringHolder nextItem, BooleanHolder isNotLast)
	{
		return n_nextRead(GetCppPtr(), nextItem, isNotLast);
	}
	private native int n_nextRead(long cppPtr, StringHolder nextItem, BooleanHolder isNotLast);

	// iNbOfRead is InOut but it's managed like Java API return value
	public int readLines(int iNbOfRead, StringHolder nextItems, BooleanHolder isNotLast)
	{
		return n_readLines(GetCppPtr(), iNbOfRead, nextItems, isNotLast);
	}
	private native int n_readLines(long cppPtr, int iNbOfRead, StringHolder nextItems, BooleanHolder isNotLast);

	public int endRead()
	{
		return n_endRead(GetCppPtr());
	}
	private native int n_endRead(long cppPtr);

	public int addVariableDesc(String name, String purpose, String type, int size,
							   int vectorSize, String description, String unit, String meaning)
	{
		// size and vectorSize are passed through with no bounds check, so any validation of them
		// happens only in the native code.
		return n_addVariableDesc(GetCppPtr(), name, purpose, type, size, vectorSize, description, unit, meaning);
	}
	private native int n_addVariableDesc(long cppPtr, String name, String purpose, String type, int size,
							   int vectorSize, String description, String unit, String meaning);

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

	public int beginWrite(String startPos)
	{
		return n_beginWrite(GetCppPtr(), startPos);
	}
	private native int n_beginWrite(long cppPtr, String startPos);

	/**
	 * Same signature and forwarding as beginWrite; only the native entry point differs.
	 */
	public int beginAppend(String startPos)
	{
		return n_beginAppend(GetCppPtr(), startPos);
	}
	private native int n_beginAppend(long cppPtr, String startPos);

	public int nextWrite(String nextLine)
	{
		return n_nextWrite(GetCppPtr(), nextLine);
	}
	private native int n_nextWrite(long cppPtr, String nextLine);

	public int endWrite()
	{
		return n_endWrite(GetCppPtr());
	}
	private native int n_endWrite(long cppPtr);

	public int writeLines(String nextLines)
	{
		// All lines travel as one String and are handed over unchanged, with no splitting or
		// joining done in Java.
		return n_writeLines(GetCppPtr(), nextLines);
	}
	private native int n_writeLines(long cppPtr, String nextLines);

	public int saveConnector(String login,String password,String connector)
	{
		return n_saveConnector(GetCppPtr(), login, password, connector);
	}
	private native int n_saveConnector(long cppPtr, String login,String password,String connector);

	public int saveConnectorExt(String login,String password,String connector,String extWizardName)
	{
		// Works like saveConnector, with extWizardName added as a fourth string argument.
		return n_saveConnectorExt(GetCppPtr(), login, password, connector, extWizardName);
	}
	private native int n_saveConnectorExt(long cppPtr, String login,String password,String connector,String extWizardName);

	public int stopRequest()
	{
		return n_stopRequest(GetCppPtr());
	}
	private native int n_stopRequest(long cppPtr);

	public void DeleteCppInstance()
	{
		// The status returned by n_DeleteCppInstance is discarded, so a failure is not reported to
		// the caller.
		n_DeleteCppInstance(GetCppPtr());
	}
	private native int n_DeleteCppInstance(long cppPtr);
}
