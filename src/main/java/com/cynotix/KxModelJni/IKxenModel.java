package com.cynotix.KxModelJni;

/**
 * Each method returns an int. Outputs come back through Holder arguments, so one call can fill
 * several values, as getDataSet fills both a name and a space.
 */
public interface IKxenModel extends KxObject
{
	/**
	 * This declares the checked IKxenErrorInfo instead of plain Exception, so callers can catch
	 * that type alone.
	 */
	public int setContext(final IKxenContext pContext, final String pLanguage, final int pTraceLevel, final boolean pExceptionOnError) throws IKxenErrorInfo;
	public int setContextInfo(final String pLanguage, final int pTraceLevel);
	public int setBusyInfo(final boolean pBusyMode, final int pBusyCount, final int pBusyMaxCount);
	public int changeParameter(final String pParameterName, final String pValue);
	public int getParameter(final String pParameterName, final IKxenParameterHolder pParameter);
	public int getParameterSubEntries(final String pParameterName, final String pSubPath, final StringHolder pNames, final StringHolder pValues);
	public int validateParameter();
	public int	setName(final String pName);
	public int	getName(final StringHolder pName);
	public int	getClassName(final StringHolder pClassName);
	public int	getClassVersion(final StringHolder pClassVersion);
	public int	getVersion(final IntHolder pVersion);
	public int	getDate(final StringHolder pDate);
	/**
	 * The store index comes back through pStoreIndex, not through the int return value.
	 */
	public int	openNewStore(final String pStoreClass, final String pConnection, final String pUser, final String pPwd, final IntHolder pStoreIndex);
	public int	getStoreCount(final IntHolder pStoreCount);
	public int	getStore(final int pStoreIndex, final IKxenStoreHolder pStore);
	public int	newDataSet(final String pDatasetName, final String pTransformAdaptation, final int pMaxTransform);
	/**
	 * This matches newDataSet but takes one extra pVersion argument.
	 */
	public int	newVersionedDataSet(final String pDatasetName, final String pTransformAdaptation, final int pMaxTransform, final int pVersion);
	public int	newAnalyticalDataSet(final String pInName, final String pOutName, final int pFilterSize, final String pLabelGen, final int pThreshold, final int pMaxThread);
	public int	readSpaceDescription(final String pDatasetName, final String pDescriptorName, final int pMaxTransform);
	public int	guessSpaceDescription(final String pDatasetName);
	public int	fillSpaceStatistics(final String pDatasetName, final int pMaxTransform);
	public int	saveSpaceDescription(final String pDatasetName, final String pDescriptorName, final int pMaxTransform);
	public int	getDataSetCount(final IntHolder pNbSpaces);
	public int	getDataSetFromName(final String pDatasetName, final IKxenSpaceHolder pDataSet);
	public int	getDataSet(final int pIndex, final StringHolder pName, final IKxenSpaceHolder pDataSet);
	public int	insertTransformInProtocol(final String pProtocolName, final String pTransformName, final int pIndex);
	public int	pushTransformInProtocol(final String pProtocolName, final String pTransformName, final IntHolder pIndex);
	public int	addTransformInProtocol(final String pProtocolName, final String pTransformName);
	public int	popTransformFromProtocol(final String pProtocolName);
	public int	getProtocolCount(final IntHolder pNbListedProtocol);
	public int	getProtocolName(final int pIndex, final StringHolder pName);
	public int	getProtocolFromName(final String pName, final IKxenProtocolHolder pProtocol);
	public int	getTransformCountInProtocol(final String pProtocolName, final IntHolder pNbTransform);
	public int	getTransformInProtocol(final String pProtocolName, final int pTransformIndex, final IKxenTransformHolder pTransform);
	/**
	 * The mode methods take a KxenModeTag, whose constructor is private, so only its six shared
	 * constants can be passed.
	 */
	public int	checkMode(final KxenModeTag pMode);
	public int	postCheck(final KxenModeTag pMode);
	public int	postMode(final KxenModeTag  pMode,final int pMaxTransform);
	public int	sendMode(final KxenModeTag pMode, final int pMaxTransform);
	/**
	 * This stopRequest takes a BooleanHolder, while IKxenStore.stopRequest takes no arguments.
	 */
	public int	stopRequest(final BooleanHolder pDummy);
	public int	isRunning(final BooleanHolder pIsRunning);
	public int	isChecked(final BooleanHolder pChecked);
	public int	isReady(final BooleanHolder pReady);
	public int	forgetTransform(final String pTransformName, final int pMaxTransform);
	/**
	 * The three save variants share format, file and options. They differ only in the trailing
	 * extension-wizard or class name.
	 */
	public int	saveModel(final int pFormat, final String pFileName, final String pOptions);
	public int	saveModelExt(final int pFormat, final String pFileName, final String pOptions, final String pExtWizardName);
	public int	saveModelClass(final int pFormat, final String pFileName, final String pOptions, final String pClassName);
	public int	commitModel(final int pFormat, final String pOptions);
	public int	setSimulationValue(final String pVarName, final String pVarValue);
	public int	clearSimulationValue(final String pVarName);
	public int	runSimulation();
	public int	getSimulationOutput(final String pVarName, final StringHolder pVarValue);
	public int	runLineSimulation(final String pOutput, final String pInputs, final String pScriptName, final StringHolder pScriptResult);
	public int	getPossibleDataSetCount(final IntHolder pNbSpaces);
	public int	getPossibleDataSet(final int pIndex, final StringHolder pName);
	public int	getInfo(final StringHolder pProgram, final StringHolder pDescription, final StringHolder pDate);
	public int	getMessage(final int pMessageKey, final String pLanguage, final StringHolder pMessage, final StringHolder pHelp, final IntHolder pSeverity);
	public int  generateCode(final String pModelName, final String pLanguage, final  String pFileName);
	public int  generateCode2(final String pModelName, final String pLanguage, final  String pFileName, final String pOptions, final String pName, final String pTarget);	
	public int	getEstimate(final String pMaxMemory, final IntHolder pNbLines, final StringHolder pXmlEstimate);
	/**
	 * serialize writes into a holder and deserialize reads a plain String, so the two calls
	 * exchange the same text form.
	 */
	public int  serialize(final StringHolder pSerialized);
	public int  deserialize(final String pSerialized);
	public int  serializeWithFormat(final String pFormat, final boolean pSaveFileContent, final String pFileName, final StringHolder pSerialized);	
}
