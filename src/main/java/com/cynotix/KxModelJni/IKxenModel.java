/*
 * Declares the full operation set of a model object: context and busy setup, parameters, naming
 * and version queries, stores, datasets, transform protocols, run modes, saving, simulation, code
 * generation and serialization. Every method returns an int, and further results come back in
 * holder arguments such as IntHolder, StringHolder or the typed store, space, protocol and
 * transform holders. Only setContext declares a checked exception, IKxenErrorInfo, which carries
 * description, help file, keyword and source strings.
 */
package com.cynotix.KxModelJni;

public interface IKxenModel extends KxObject
{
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
	 * pStoreIndex is an IntHolder, so the new store's index comes back in its value field.
	 * getStore takes an int index of that kind, and getStoreCount reports how many stores there
	 * are.
	 */
	public int	openNewStore(final String pName, final String pType, final String pOptions, final String pExtraOptions, final IntHolder pStoreIndex);
	public int	getStoreCount(final IntHolder pStoreCount);
	public int	getStore(final int pStoreIndex, final IKxenStoreHolder pStore);
	/**
	 * The three dataset constructors share name, format and encoding. The versioned one adds an
	 * int version, and the analytical one adds a source name with its own format and encoding.
	 */
	public int	newDataSet(final String pDatasetName, final String pFormat, final int pEncoding);
	public int	newVersionedDataSet(final String pDatasetName, final String pFormat, final int pEncoding, final int pVersion);
	public int	newAnalyticalDataSet(final String pDatasetName, final String pFormat, final int pEncoding, final String pSource, final int pSourceFormat, final int pSourceEncoding);
	/**
	 * Description and statistics calls address a dataset by name. The read and save variants also
	 * name a descriptor and take int options.
	 */
	public int	readSpaceDescription(final String pDatasetName, final String pDescriptorName, final int pOptions);
	public int	guessSpaceDescription(final String pDatasetName);
	public int	fillSpaceStatistics(final String pDatasetName, final int pStatMode);
	public int	saveSpaceDescription(final String pDatasetName, final String pDescriptorName, final int pOptions);
	/**
	 * A dataset can be reached by index through getDataSet, which also returns its name, or by
	 * name through getDataSetFromName.
	 */
	public int	getDataSetCount(final IntHolder pNbSpaces);
	public int	getDataSetFromName(final String pDatasetName, final IKxenSpaceHolder pDataSet);
	public int	getDataSet(final int pIndex, final StringHolder pName, final IKxenSpaceHolder pDataSet);
	/**
	 * Transforms are passed as JSON strings. insert takes a command id, push hands one back in an
	 * IntHolder, and add and pop take no id.
	 */
	public int	insertTransformInProtocol(final String pProtocolName, final String pTransformJson, final int pCmdId);
	public int	pushTransformInProtocol(final String pProtocolName, final String pTransformJson, final IntHolder pCmdId);
	public int	addTransformInProtocol(final String pProtocolName, final String pTransformJson);
	public int	popTransformFromProtocol(final String pProtocolName);
	public int	getProtocolCount(final IntHolder pNbListedProtocol);
	public int	getProtocolName(final int pIndex, final StringHolder pName);
	public int	getProtocolFromName(final String pName, final IKxenProtocolHolder pProtocol);
	public int	getTransformCountInProtocol(final String pProtocolName, final IntHolder pNbTransform);
	public int	getTransformInProtocol(final String pProtocolName, final int pTransformIndex, final IKxenTransformHolder pTransform);
	/**
	 * checkMode and postCheck take only a KxenModeTag, while postMode and sendMode pair the tag
	 * with an extra int.
	 */
	public int	checkMode(final KxenModeTag pMode);
	public int	postCheck(final KxenModeTag pMode);
	public int	postMode(final KxenModeTag  pTag,final int pMode);
	public int	sendMode(final KxenModeTag pTag, final int pMode);
	/**
	 * stopRequest and the is queries answer through a BooleanHolder, not through the int they
	 * return.
	 */
	public int	stopRequest(final BooleanHolder pWasRequested);
	public int	isRunning(final BooleanHolder pIsRunning);
	public int	isChecked(final BooleanHolder pChecked);
	public int	isReady(final BooleanHolder pReady);
	public int	forgetTransform(final String pTransformName, final int pTransformId);
	/**
	 * The three save variants share options, file path and model type. They differ only in the
	 * trailing extension-wizard or class name.
	 */
	public int	saveModel(final int pOptions, final String pFilePath, final String pModelType);
	public int	saveModelExt(final int pOptions, final String pFilePath, final String pModelType, final String pExtWizardName);
	public int	saveModelClass(final int pOptions, final String pFilePath, final String pModelType, final String pClassName);
	public int	commitModel(final int pFormat, final String pOptions);
	/**
	 * Simulation is split into per-variable set and clear calls, a runSimulation call and
	 * per-variable output reads. runLineSimulation instead takes input and output strings and
	 * gives its result in a single StringHolder.
	 */
	public int	setSimulationValue(final String pVarName, final String pVarValue);
	public int	clearSimulationValue(final String pVarName);
	public int	runSimulation();
	public int	getSimulationOutput(final String pVarName, final StringHolder pVarValue);
	public int	runLineSimulation(final String pGroupName, final String pInputs, final String pOutputs, final StringHolder pResult);
	public int	getPossibleDataSetCount(final IntHolder pNbSpaces);
	public int	getPossibleDataSet(final int pIndex, final StringHolder pName);
	public int	getInfo(final StringHolder pState, final StringHolder pLastPos, final StringHolder pLastRow);
	public int	getMessage(final int pMessageKey, final String pLanguage, final StringHolder pMessage, final StringHolder pHelp, final IntHolder pSeverity);
	public int  generateCode(final String pLanguage, final String pPath, final  String pOption);
	/**
	 * generateCode2 takes the same language, path and option as generateCode, plus three further
	 * option strings.
	 */
	public int  generateCode2(final String pLanguage, final String pPath, final  String pOption, final String pOption2, final String pOption3, final String pOption4);	
	public int	getEstimate(final String pEstimateName, final IntHolder pSize, final StringHolder pJsonEstimate);
	public int  serialize(final StringHolder pSerialized);
	public int  deserialize(final String pSerialized);
	/**
	 * serializeWithFormat adds a format, a JSON flag and a file name to what plain serialize
	 * takes.
	 */
	public int  serializeWithFormat(final String pFormat, final boolean pAsJSon, final String pFileName, final StringHolder pSerialized);	
}
