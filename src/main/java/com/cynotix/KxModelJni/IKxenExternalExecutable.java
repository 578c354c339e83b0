/*
 * Declares what an external executable object can do, on top of the native pointer and ProgId it
 * exposes through KxObject. Every method returns an int. Any other result comes back through
 * holder arguments, whose public value fields the implementation can fill. Only setContext also
 * declares a checked Exception.
 */
package com.cynotix.KxModelJni;

public interface IKxenExternalExecutable extends KxObject
{
	public int	changeParameter(final String pParameterName, final String pValue);
	public int	getParameter(final String pParameterName, final IKxenParameterHolder pParameter);
	public int	getParameterSubEntries(final String pParameterName, final String pSubPath, final StringHolder pNames, final StringHolder pValues);
	public int	validateParameter();
	public int	getMessage(final int pMessageKey, final String pLanguage, final StringHolder pMessage, final StringHolder pHelp, final IntHolder pSeverity);
	public int	setContext(final IKxenContext pContext, final String pLanguage, final int pTraceLevel, final boolean pExceptionOnError) throws Exception;
	public int	setContextInfo(final String pLanguage, final int pTraceLevel);
	public int	setBusyInfo(final boolean pBusyMode, final int pBusyCount, final int pBusyMaxCount);
	public int	getInfo(final StringHolder pProgram, final StringHolder pDescription, final StringHolder pDate);
	public int	setName(final String pName);
	public int	getName(final StringHolder pName);
	public int	isRunning(final BooleanHolder pRunning);
	/**
	 * execute, postExecute and getResult are separate calls, and getResult hands its value back in
	 * an IntHolder rather than as the return.
	 */
	public int	execute();
	public int	postExecute();
	public int	getResult(final IntHolder pResult);
	public int	getStreamData(final String pStreamName, final StringHolder pData);
}
