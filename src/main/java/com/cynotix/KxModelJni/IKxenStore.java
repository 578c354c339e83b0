/*
 * Declares the operations of a store: context setup, default credentials, parameters, opening and
 * closing, and listing, restoring and erasing the models, spaces, connectors and containers it
 * holds. Listings come in two shapes. One is a count call paired with an indexed get call that
 * fills one holder per field. The other is a single call that returns everything in StringHolders.
 * Restore calls hand back the object in a typed holder.
 */
package com.cynotix.KxModelJni;

public interface IKxenStore extends KxObject
{
	/**
	 * Unlike the model's setContext, this one declares the general checked Exception instead of
	 * IKxenErrorInfo.
	 */
	public int setContext(final IKxenContext pContext, final String pLanguage, final int pTraceLevel, final boolean pExceptionOnError) throws Exception;
	public int setContextInfo(final String pLanguage, final int pTraceLevel);
	public int setBusyInfo(final boolean pBusyMode, final int pBusyCount, final int pBusyMaxCount);
	public int setDefaultUserPassword(final String pUserName, final String pPassword);
	public int resetDefaultUserPassword();
	public int changeParameter(final String pParameterName, final String pValue);
	public int getParameter(final String pParameterName, final IKxenParameterHolder pParameter);
	public int getParameterSubEntries(final String pParameterName, final String pSubPath, final StringHolder pNames, final StringHolder pValues);
	public int validateParameter();
	public int	setName(final String pName);
	public int	getName(final StringHolder pName);
	/**
	 * openStore takes a URL along with its own user name and password, apart from the default pair
	 * set above.
	 */
	public int	openStore(final String pURL, final String pUserName, final String pPassword);
	public int	closeStore();
	/**
	 * lsCount and lsGet are filtered by a type string, and lsGet returns two strings for the entry
	 * at pIndex.
	 */
	public int	lsCount(final String pType, final IntHolder pResultCount);
	public int	lsGet(final String pType, final int pIndex, final StringHolder pResultData1, final StringHolder pResultData2);
	/**
	 * lsStores returns types and names in two StringHolders in one call.
	 */
	public int	lsStores(final String pType, final StringHolder pResultTypes, final StringHolder pResultNames);
	/**
	 * Spaces can be listed by count and index, tested by name with hasSpace, or listed all at once
	 * with lsSpaces.
	 */
	public int	lsSpaceCount(final IntHolder pResultCount);
	public int	lsSpaceGet(final int pIndex, final StringHolder pResultData1);
	public int	hasSpace(final String pSpaceName, final BooleanHolder pResult);
	public int	lsSpaces(final StringHolder pResultNames);
	/**
	 * lsModelDGet fills seven holders for one entry, and lsModelDExtGet adds an eighth for the
	 * extension wizard name.
	 */
	public int	lsModelDCount(final IntHolder pResultCount);
	public int	lsModelDGet(final int pIndex, final StringHolder pResultName, final StringHolder pResultClass, final IntHolder pResultVersion, final StringHolder pResultDate, final IntHolder pResultStoreabilityRatio, final StringHolder pResultAdditionalData1, final StringHolder pResultAdditionalData2);
	public int	lsModelDExtGet(final int pIndex, final StringHolder pResultName, final StringHolder pResultClass, final IntHolder pResultVersion, final StringHolder pResultDate, final IntHolder pResultStoreabilityRatio, final StringHolder pResultAdditionalData1, final StringHolder pResultAdditionalData2, final StringHolder pResultExtWizardName);
	/**
	 * Stored models are keyed by name plus an int version. restoreLastModelD takes no version, and
	 * getLastModelVersion reports it.
	 */
	public int	eraseModelD(final String pModelDName, final int pModelDVersion);
	public int	restoreModelD(final String pModelDName, final int pModelDVersion, final IKxenModelHolder pModel);
	public int	restoreLastModelD(final String pModelDName, final IKxenModelHolder pModel);
	public int	getLastModelVersion(final String pModelDName, final IntHolder pModelDVersion);
	public int	loadAdditionnalConfig(final String pXMLFilePath);
	public int	getInfo(final StringHolder pProgram, final StringHolder pDescription, final StringHolder pDate);
	public int	getMessage(final int pMessageKey, final String pLanguage, final StringHolder pMessage, final StringHolder pHelp, final IntHolder pSeverity);
	/**
	 * The new-space calls return the space in an IKxenSpaceHolder. The versioned one adds an int
	 * version, and the analytical one takes meta and data names, each with its own version.
	 */
	public int	newSpace(final String pName, final IKxenSpaceHolder pNewSpace);
	public int	newVersionedSpace(final String pName, final int pVersion, final IKxenSpaceHolder pNewSpace);
	public int	newAnalyticalDataSetSpace(final String pName, final String pMeta, final int pMetaVersion, final String pData, final int pDataVersion, final IKxenSpaceHolder pNewSpace);
	public int	dropSpace(final String pExtendedName);
	/**
	 * The library password is given both directly and as a path.
	 */
	public int	associateConnectorStore(final String pTypedConnectorName,final String pLibPath,	final String pLibLogin, final String pLibPwd, final String pLibPwdPath);
	/**
	 * Connector listings mirror model listings, with typed variants filtered by a type string.
	 */
	public int	lsConnectorCount(final IntHolder pResultCount);
	public int	lsTypedConnectorCount(final String pType, final IntHolder pResultCount);
	public int	lsConnectorGet(final int pIndex, final StringHolder pResultName, final StringHolder pResultClass, final IntHolder pResultVersion, final StringHolder pResultDate, final IntHolder pResultStoreabilityRatio, final StringHolder pResultAdditionalData1, final StringHolder pResultAdditionalData2);
	public int	lsTypedConnectorGet(final String pType, final int pIndex, final StringHolder pResultName, final StringHolder pResultClass, final IntHolder pResultVersion, final StringHolder pResultDate, final IntHolder pResultStoreabilityRatio, final StringHolder pResultAdditionalData1, final StringHolder pResultAdditionalData2);
	public int	lsTypedConnectorExtGet(final String pType, final int pIndex, final StringHolder pResultName, final StringHolder pResultClass, final IntHolder pResultVersion, final StringHolder pResultDate, final IntHolder pResultStoreabilityRatio, final StringHolder pResultAdditionalData1, final StringHolder pResultAdditionalData2, final StringHolder pResultExtWizardName);
	/**
	 * getTypedConnectorList returns each field for the whole list in its own StringHolder, instead
	 * of one entry per index.
	 */
	public int	getTypedConnectorList(final String pType, final StringHolder pTabName, final StringHolder pTabClass, final StringHolder pTabVersion, final StringHolder pTabDate, final StringHolder pTabStoreabilityRatio, final StringHolder pTabAdditionalData1, final StringHolder pTabAdditionalData2, final StringHolder pTabExtWizardName);
	public int	lsConnectorNames(final StringHolder pResultNames);
	public int	eraseConnector(final String pConnectorName, final int pConnectorVersion);
	/**
	 * The typed variants add a connector-type string, placed before the connector name.
	 */
	public int	eraseTypedConnector(final String pConnectorType, final String pConnectorName, final int pConnectorVersion);
	/**
	 * restoreConnector yields a space, through an IKxenSpaceHolder.
	 */
	public int	restoreConnector(final String pConnectorName, final int pConnectorVersion, final IKxenSpaceHolder pConnector);
	public int	restoreTypedConnector(final String pConnectorType, final String pConnectorName, final int pConnectorVersion, final IKxenSpaceHolder pConnector);
	/**
	 * Containers follow the model pattern: created by type, listed by count and index, erased or
	 * restored by name and version, or restored at their last version.
	 */
	public int	createContainer(final String pType, final IKxenContainerHolder pNewContainer);
	public int	lsContainerCount(final IntHolder pResultCount);
	public int	lsContainerGet(final int pIndex, final StringHolder pResultName, final StringHolder pResultClass, final IntHolder pResultVersion, final StringHolder pResultDate, final IntHolder pResultStoreabilityRatio, final StringHolder pResultAdditionalData1, final StringHolder pResultAdditionalData2);
	public int	lsContainerExtGet(final int pIndex, final StringHolder pResultName, final StringHolder pResultClass, final IntHolder pResultVersion, final StringHolder pResultDate, final IntHolder pResultStoreabilityRatio, final StringHolder pResultAdditionalData1, final StringHolder pResultAdditionalData2, final StringHolder pResultExtWizardName);
	public int	eraseContainer(final String pContainerName, final int pContainerVersion);
	public int	restoreContainer(final String pContainerName, final int pContainerVersion, final IKxenContainerHolder pContainer);
	public int	restoreLastContainer(final String pContainerName, final IKxenContainerHolder pContainer);
	public int	getLastContainerVersion(final String pContainerName, final IntHolder pContainerVersion);
	/**
	 * createSubStore and dropStore both take a file name.
	 */
	public int	createSubStore(final String pFileName);
	public int	dropStore(final String pFileName);

	/**
	 * This stopRequest takes no holder, unlike the model's, which answers through a BooleanHolder.
	 */
	public int	stopRequest();		
}
