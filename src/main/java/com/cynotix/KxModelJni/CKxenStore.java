/*
 * Exposes a native store object to Java: each public method reads the native pointer kept by the
 * base class, forwards its arguments to a matching native method and returns that method's int
 * result unchanged. Counts, names, flags and other plain results come back through holder
 * arguments that the native side fills in. Methods that yield another object receive a raw native
 * pointer in a LongHolder and wrap it in a Java class only when the result is zero. The store also
 * owns a native wrapper around a caller-supplied context; setContext creates it, a later
 * setContext replaces it, and DeleteCppInstance releases it.
 */
package com.cynotix.KxModelJni;

/**
 * An instance built from a raw pointer or a KxObject starts with no context wrapper, so a model
 * restored before any setContext call is given a wrapper pointer of zero.
 */
public class CKxenStore extends ObjectImpl implements IKxenStore
{
/**
 * The context wrapper is built as an argument, so any wrapper left by an earlier call is freed
 * before the native side gets the new one. A null context frees the old wrapper and passes zero.
 * The new wrapper pointer stays in this object and is later handed to every model restored from
 * the store.
 */
public int setContext(IKxenContext pContext, String sLanguage, int iTraceLevel, boolean bExceptionOnError)
{ return n_setNewContext(GetCppPtr(), newContextWrapper(pContext), sLanguage, iTraceLevel, bExceptionOnError); };
private native int n_setNewContext(long iCppPtr, long iContextWrapperCppPtr, String sLanguage, int iTraceLevel, boolean bExceptionOnError);
/**
 * Changes the language and trace level only; the context wrapper field is left as it is.
 */
public int setContextInfo(String sLanguage, int iTraceLevel)
{ return n_setContextInfo(GetCppPtr(), sLanguage, iTraceLevel); };
private native int n_setContextInfo(long iCppPtr, String sLanguage, int iTraceLevel);
public int setBusyInfo(boolean bBusyMode, int iBusyCount, int iBusyMaxCount)
{ return n_setBusyInfo(GetCppPtr(), bBusyMode, iBusyCount, iBusyMaxCount); };
private native int n_setBusyInfo(long iCppPtr, boolean bBusyMode, int iBusyCount, int iBusyMaxCount);
public int setDefaultUserPassword(String sUserName, String sPassword)
{ return n_setDefaultUserPassword(GetCppPtr(), sUserName, sPassword); };
private native int n_setDefaultUserPassword(long iCppPtr, String sUserName, String sPassword);
public int resetDefaultUserPassword()
{ return n_resetDefaultUserPassword(GetCppPtr()); };
private native int n_resetDefaultUserPassword(long iCppPtr);
public int changeParameter(String sName, String sValue)
{ return n_changeParameter(GetCppPtr(), sName, sValue); };
private native int n_changeParameter(long iCppPtr, String sName, String sValue);
/**
 * The native call writes a raw parameter pointer into the LongHolder. Only a zero result wraps it
 * in a CKxenParameter, so for any other result the caller's holder keeps whatever it held before.
 * Later methods that return spaces, containers and models follow the same rule.
 */
public int getParameter(String sName, IKxenParameterHolder pParameterHolder)
{ LongHolder iPtr = new LongHolder();
int iRes = n_getParameter(GetCppPtr(), sName, iPtr);
if(0==iRes) pParameterHolder.value = new CKxenParameter(iPtr.value);
return iRes;
};
private native int n_getParameter(long iCppPtr, String sName, LongHolder iPtr);
/**
 * Keys and values arrive in two separate holders, both filled by the single native call.
 */
public int getParameterSubEntries(String sName, String sSubPath, StringHolder sKeys, StringHolder sValues)
{ return n_getParameterSubEntries(GetCppPtr(), sName, sSubPath, sKeys, sValues); };
private native int n_getParameterSubEntries(long iCppPtr, String sName, String sSubPath, StringHolder sKeys, StringHolder sValues);
public int validateParameter()
{ return n_validateParameter(GetCppPtr()); };
private native int n_validateParameter(long iCppPtr);
public int setName(String sName)
{ return n_setName(GetCppPtr(), sName); };
private native int n_setName(long iCppPtr, String sName);
public int getName(StringHolder sName)
{ return n_getName(GetCppPtr(), sName); };
private native int n_getName(long iCppPtr, StringHolder sName);
/**
 * URL and credentials are passed straight to the native call; this Java object keeps none of them.
 */
public int openStore(String sURL, String sUserName, String sPassword)
{ return n_openStore(GetCppPtr(), sURL, sUserName, sPassword); };
private native int n_openStore(long iCppPtr, String sURL, String sUserName, String sPassword);
public int closeStore()
{ return n_closeStore(GetCppPtr()); };
private native int n_closeStore(long iCppPtr);
public int lsCount(String sType, IntHolder iCount)
{ return n_lsCount(GetCppPtr(), sType, iCount); };
private native int n_lsCount(long iCppPtr, String sType, IntHolder iCount);
/**
 * The index is forwarded unchanged and is not checked against lsCount here, so any range handling
 * happens in the native call.
 */
public int lsGet(String sType, int iIndexOneBased, StringHolder sName, StringHolder sVersions)
{ return n_lsGet(GetCppPtr(), sType, iIndexOneBased, sName, sVersions); };
private native int n_lsGet(long iCppPtr, String sType, int iIndexOneBased, StringHolder sName, StringHolder sVersions);
public int lsStores(String sScope, StringHolder pTypes, StringHolder pNames)
{ return n_lsStores(GetCppPtr(), sScope, pTypes, pNames); };
private native int n_lsStores(long iCppPtr, String sScope, StringHolder pTypes, StringHolder pNames);
public int lsSpaceCount(IntHolder iCount)
{ return n_lsSpaceCount(GetCppPtr(), iCount); };
private native int n_lsSpaceCount(long iCppPtr, IntHolder iCount);
public int lsSpaceGet(int iIndexOneBased, StringHolder sSpaceName)
{ return n_lsSpaceGet(GetCppPtr(), iIndexOneBased, sSpaceName); };
private native int n_lsSpaceGet(long iCppPtr, int iIndexOneBased, StringHolder sSpaceName);
public int hasSpace(String sSpaceName, BooleanHolder bPresent)
{ return n_hasSpace(GetCppPtr(), sSpaceName, bPresent); };
private native int n_hasSpace(long iCppPtr, String sSpaceName, BooleanHolder bPresent);
public int lsSpaces(StringHolder pSpaces)
{ return n_lsSpaces(GetCppPtr(), pSpaces); };
private native int n_lsSpaces(long iCppPtr, StringHolder pSpaces);
public int lsModelDCount(IntHolder iCount)
{ return n_lsModelDCount(GetCppPtr(), iCount); };
private native int n_lsModelDCount(long iCppPtr, IntHolder iCount);
/**
 * Each field of one entry arrives in its own holder. lsModelDExtGet below takes the same arguments
 * plus one extra string holder.
 */
public int lsModelDGet(int iIndexOneBased, StringHolder sName, StringHolder sDate, IntHolder iVersion, StringHolder sAuthor, IntHolder iStatus, StringHolder sComment, StringHolder sModelKind)
{ return n_lsModelDGet(GetCppPtr(), iIndexOneBased, sName, sDate, iVersion, sAuthor, iStatus, sComment, sModelKind); };
private native int n_lsModelDGet(long iCppPtr, int iIndexOneBased, StringHolder sName, StringHolder sDate, IntHolder iVersion, StringHolder sAuthor, IntHolder iStatus, StringHolder sComment, StringHolder sModelKind);
public int lsModelDExtGet(int iIndexOneBased, StringHolder sName, StringHolder sDate, IntHolder iVersion, StringHolder sAuthor, IntHolder iStatus, StringHolder sComment, StringHolder sKind, StringHolder sExtra)
{ return n_lsModelDExtGet(GetCppPtr(), iIndexOneBased, sName, sDate, iVersion, sAuthor, iStatus, sComment, sKind, sExtra); };
private native int n_lsModelDExtGet(long iCppPtr, int iIndexOneBased, StringHolder sName, StringHolder sDate, IntHolder iVersion, StringHolder sAuthor, IntHolder iStatus, StringHolder sComment, StringHolder sKind, StringHolder sExtra);
public int eraseModelD(String sName, int iVersion)
{ return n_eraseModelD(GetCppPtr(), sName, iVersion); };
private native int n_eraseModelD(long iCppPtr, String sName, int iVersion);
/**
 * Unlike parameters, spaces and containers, the model is built with the current context wrapper
 * pointer. That pointer is zero if setContext never ran or was last given null.
 */
public int restoreModelD(String sName, int iVersion, IKxenModelHolder pModelHolder)
{ LongHolder iPtr = new LongHolder();
int iRes = n_restoreModelD(GetCppPtr(), sName, iVersion, iPtr);
if(0==iRes) pModelHolder.value = new CKxenModel(iPtr.value, this.mContextWrapperCppPtr);
return iRes;
};
private native int n_restoreModelD(long iCppPtr, String sName, int iVersion, LongHolder iPtr);
/**
 * Wraps the result in the same way as restoreModelD but takes no version argument; the version is
 * left to the native call.
 */
public int restoreLastModelD(String sName, IKxenModelHolder pModelHolder)
{ LongHolder iPtr = new LongHolder();
int iRes = n_restoreLastModelD(GetCppPtr(), sName, iPtr);
if(0==iRes) pModelHolder.value = new CKxenModel(iPtr.value, this.mContextWrapperCppPtr);
return iRes;
};
private native int n_restoreLastModelD(long iCppPtr, String sName, LongHolder iPtr);
public int getLastModelVersion(String sName, IntHolder iVersion)
{ return n_getLastModelVersion(GetCppPtr(), sName, iVersion); };
private native int n_getLastModelVersion(long iCppPtr, String sName, IntHolder iVersion);
public int loadAdditionnalConfig(String sFilePath)
{ return n_loadAdditionnalConfig(GetCppPtr(), sFilePath); };
private native int n_loadAdditionnalConfig(long iCppPtr, String sFilePath);
public int getInfo(StringHolder sSone, StringHolder sAsw, StringHolder sVend)
{ return n_getInfo(GetCppPtr(), sSone, sAsw, sVend); };
private native int n_getInfo(long iCppPtr, StringHolder sSone, StringHolder sAsw, StringHolder sVend);
/**
 * Fills message text, detail and level for the given index in the requested language; the int
 * return is the native result, not a message count.
 */
public int getMessage(int iIndex, String sLanguage, StringHolder sMsg, StringHolder sDetail, IntHolder iLevel)
{ return n_getMessage(GetCppPtr(), iIndex, sLanguage, sMsg, sDetail, iLevel); };
private native int n_getMessage(long iCppPtr, int iIndex, String sLanguage, StringHolder sMsg, StringHolder sDetail, IntHolder iLevel);
/**
 * A CKxenSpace is built only from the pointer returned with a zero result, and unlike a model it
 * is given no context wrapper pointer.
 */
public int newSpace(String sName, IKxenSpaceHolder pSpaceHolder)
{ LongHolder iPtr = new LongHolder();
int iRes = n_newSpace(GetCppPtr(), sName, iPtr);
if(0==iRes) pSpaceHolder.value = new CKxenSpace(iPtr.value);
return iRes;
};
private native int n_newSpace(long iCppPtr, String sName, LongHolder iPtr);
public int newVersionedSpace(String sName, int iVersion, IKxenSpaceHolder pSpaceHolder)
{ LongHolder iPtr = new LongHolder();
int iRes = n_newVersionedSpace(GetCppPtr(), sName, iVersion, iPtr);
if(0==iRes) pSpaceHolder.value = new CKxenSpace(iPtr.value);
return iRes;
};
private native int n_newVersionedSpace(long iCppPtr, String sName, int iVersion, LongHolder iPtr);
/**
 * Metadata and data each travel with their own version number, in the order the native call
 * expects.
 */
public int newAnalyticalDataSetSpace(String sName, String sMeta, int iMetaVersion, String sData, int iDataVersion, IKxenSpaceHolder pSpaceHolder)
{ LongHolder iPtr = new LongHolder();
int iRes = n_newAnalyticalDataSetSpace(GetCppPtr(), sName, sMeta, iMetaVersion, sData, iDataVersion, iPtr);
if(0==iRes) pSpaceHolder.value = new CKxenSpace(iPtr.value);
return iRes;
};
private native int n_newAnalyticalDataSetSpace(long iCppPtr, String sName, String sMeta, int iMetaVersion, String sData, int iDataVersion, LongHolder iPtr);
public int dropSpace(String sName)
{ return n_dropSpace(GetCppPtr(), sName); };
private native int n_dropSpace(long iCppPtr, String sName);
public int associateConnectorStore(String sTypedConnectorName, String sLibPath, String sLibLogin, String sLibPwd, String sLibPwdPath)
{ return n_associateConnectorStore(GetCppPtr(), sTypedConnectorName, sLibPath, sLibLogin, sLibPwd, sLibPwdPath); };
private native int n_associateConnectorStore(long iCppPtr, String sTypedConnectorName, String sLibPath, String sLibLogin, String sLibPwd, String sLibPwdPath);
public int lsConnectorCount(IntHolder iCount)
{ return n_lsConnectorCount(GetCppPtr(), iCount); };
public native int n_lsConnectorCount(long iCppPtr, IntHolder iCount);
public int lsTypedConnectorCount(String sType, IntHolder iCount)
{ return n_lsTypedConnectorCount(GetCppPtr(), sType, iCount); };
public native int n_lsTypedConnectorCount(long iCppPtr, String sType, IntHolder iCount);
public int lsConnectorGet(int iIndexOneBased, StringHolder sName, StringHolder sType, IntHolder iVersion, StringHolder sAuthor, IntHolder iStatus, StringHolder sComment, StringHolder sDate)
{ return n_lsConnectorGet(GetCppPtr(), iIndexOneBased, sName, sType, iVersion, sAuthor, iStatus, sComment, sDate); };
private native int n_lsConnectorGet(long iCppPtr, int iIndexOneBased, StringHolder sName, StringHolder sType, IntHolder iVersion, StringHolder sAuthor, IntHolder iStatus, StringHolder sComment, StringHolder sDate);
public int getTypedConnectorList(String sType, StringHolder sName, StringHolder sValType, StringHolder sDefaultVal, StringHolder sDescription, StringHolder sFrame, StringHolder sMandatory, StringHolder sConstraints, StringHolder sDetail)
{ return n_getTypedConnectorList(GetCppPtr(), sType, sName, sValType, sDefaultVal, sDescription, sFrame, sMandatory, sConstraints, sDetail); };
private native int n_getTypedConnectorList(long iCppPtr, String sType, StringHolder sName, StringHolder sValType, StringHolder sDefaultVal, StringHolder sDescription, StringHolder sFrame, StringHolder sMandatory, StringHolder sConstraints, StringHolder sDetail);
public int lsTypedConnectorGet(String sType, int iIndexOneBased, StringHolder sName, StringHolder sDataType, IntHolder iVersion, StringHolder sAuthor, IntHolder iStatus, StringHolder sComment, StringHolder sDate)
{ return n_lsTypedConnectorGet(GetCppPtr(), sType, iIndexOneBased, sName, sDataType, iVersion, sAuthor, iStatus, sComment, sDate); };
private native int n_lsTypedConnectorGet(long iCppPtr, String sType, int iIndexOneBased, StringHolder sName, StringHolder sDataType, IntHolder iVersion, StringHolder sAuthor, IntHolder iStatus, StringHolder sComment, StringHolder sDate);
public int lsTypedConnectorExtGet(String sType, int iIndexOneBased, StringHolder sName, StringHolder sDataType, IntHolder iVersion, StringHolder sAuthor, IntHolder iStatus, StringHolder sComment, StringHolder sDate, StringHolder sExtra)
{ return n_lsTypedConnectorExtGet(GetCppPtr(), sType, iIndexOneBased, sName, sDataType, iVersion, sAuthor, iStatus, sComment, sDate, sExtra); };
private native int n_lsTypedConnectorExtGet(long iCppPtr, String sType, int iIndexOneBased, StringHolder sName, StringHolder sDataType, IntHolder iVersion, StringHolder sAuthor, IntHolder iStatus, StringHolder sComment, StringHolder sDate, StringHolder sExtra);
public int lsConnectorNames(StringHolder pMatchingNames)
{ return n_lsConnectorNames(GetCppPtr(), pMatchingNames); };
public native int n_lsConnectorNames(long iCppPtr, StringHolder pMatchingNames);
public int eraseConnector(String sName, int iVersion)
{ return n_eraseConnector(GetCppPtr(), sName, iVersion); };
private native int n_eraseConnector(long iCppPtr, String sName, int iVersion);
public int eraseTypedConnector(String sType, String sName, int iVersion)
{ return n_eraseTypedConnector(GetCppPtr(), sType, sName, iVersion); };
private native int n_eraseTypedConnector(long iCppPtr, String sType, String sName, int iVersion);
/**
 * Restoring a connector yields a CKxenSpace, the same Java type that newSpace gives, with the same
 * zero-only wrapping.
 */
public int restoreConnector(String sName, int iVersion, IKxenSpaceHolder pSpaceHolder)
{ LongHolder iPtr = new LongHolder();
int iRes = n_restoreConnector(GetCppPtr(), sName, iVersion, iPtr);
if(0==iRes) pSpaceHolder.value = new CKxenSpace(iPtr.value);
return iRes;
};
private native int n_restoreConnector(long iCppPtr, String sName, int iVersion, LongHolder iPtr);
/**
 * Same as restoreConnector, with a connector type narrowing the lookup by name and version.
 */
public int restoreTypedConnector(String sType, String sName, int iVersion, IKxenSpaceHolder pSpaceHolder)
{ LongHolder iPtr = new LongHolder();
int iRes = n_restoreTypedConnector(GetCppPtr(), sType, sName, iVersion, iPtr);
if(0==iRes) pSpaceHolder.value = new CKxenSpace(iPtr.value);
return iRes;
};
private native int n_restoreTypedConnector(long iCppPtr, String sType, String sName, int iVersion, LongHolder iPtr);
/**
 * A CKxenContainer is built from the raw pointer only on a zero result; it does not receive the
 * context wrapper.
 */
public int createContainer(String sType, IKxenContainerHolder pContainerHolder)
{ LongHolder iPtr = new LongHolder();
int iRes = n_createContainer(GetCppPtr(), sType, iPtr);
if(0==iRes) pContainerHolder.value = new CKxenContainer(iPtr.value);
return iRes;
};
private native int n_createContainer(long iCppPtr, String sType, LongHolder iPtr);
public int lsContainerCount(IntHolder iCount)
{ return n_lsContainerCount(GetCppPtr(), iCount); };
public native int n_lsContainerCount(long iCppPtr, IntHolder iCount);
public int lsContainerGet(int iIndexOneBased, StringHolder sName, StringHolder sType, IntHolder iVersion, StringHolder sAuthor, IntHolder iStatus, StringHolder sComment, StringHolder sDate)
{ return n_lsContainerGet(GetCppPtr(), iIndexOneBased, sName, sType, iVersion, sAuthor, iStatus, sComment, sDate); };
private native int n_lsContainerGet(long iCppPtr, int iIndexOneBased, StringHolder sName, StringHolder sType, IntHolder iVersion, StringHolder sAuthor, IntHolder iStatus, StringHolder sComment, StringHolder sDate);
public int lsContainerExtGet(int iIndexOneBased, StringHolder sName, StringHolder sType, IntHolder iVersion, StringHolder sAuthor, IntHolder iStatus, StringHolder sComment, StringHolder sDate, StringHolder sExtra)
{ return n_lsContainerExtGet(GetCppPtr(), iIndexOneBased, sName, sType, iVersion, sAuthor, iStatus, sComment, sDate, sExtra); };
private native int n_lsContainerExtGet(long iCppPtr, int iIndexOneBased, StringHolder sName, StringHolder sType, IntHolder iVersion, StringHolder sAuthor, IntHolder iStatus, StringHolder sComment, StringHolder sDate, StringHolder sExtra);
public int eraseContainer(String sName, int iVersion)
{ return n_eraseContainer(GetCppPtr(), sName, iVersion); };
private native int n_eraseContainer(long iCppPtr, String sName, int iVersion);
public int restoreContainer(String sName, int iVersion, IKxenContainerHolder pContainerHolder)
{ LongHolder iPtr = new LongHolder();
int iRes = n_restoreContainer(GetCppPtr(), sName, iVersion, iPtr);
if(0==iRes) pContainerHolder.value = new CKxenContainer(iPtr.value);
return iRes;
};
private native int n_restoreContainer(long iCppPtr, String sName, int iVersion, LongHolder iPtr);
/**
 * Like restoreContainer without a version argument; getLastContainerVersion gives a caller the
 * version number separately.
 */
public int restoreLastContainer(String sName, IKxenContainerHolder pContainerHolder)
{ LongHolder iPtr = new LongHolder();
int iRes = n_restoreLastContainer(GetCppPtr(), sName, iPtr);
if(0==iRes) pContainerHolder.value = new CKxenContainer(iPtr.value);
return iRes;
};
private native int n_restoreLastContainer(long iCppPtr, String sName, LongHolder iPtr);
public int getLastContainerVersion(String sName, IntHolder iVersion)
{ return n_getLastContainerVersion(GetCppPtr(), sName, iVersion); };
private native int n_getLastContainerVersion(long iCppPtr, String sName, IntHolder iVersion);
public int createSubStore(String sURL)
{ return n_createSubStore(GetCppPtr(), sURL); };
private native int n_createSubStore(long iCppPtr, String sURL);
public int dropStore(String sURL)
{ return n_dropStore(GetCppPtr(), sURL); };
private native int n_dropStore(long iCppPtr, String sURL);
public int stopRequest()
{ return n_stopRequest(GetCppPtr()); };
private native int n_stopRequest(long iCppPtr);

/**
 * Destroys the native store first and then frees the context wrapper, so the wrapper is released
 * only after the store it was given is gone.
 */
public void DeleteCppInstance()
{
  n_DeleteCppInstance(GetCppPtr());
  freeContextWrapper();
}
private native int n_DeleteCppInstance(long iCppPtr);
/**
 * Builds the Java view from an existing KxObject through the base class; the context wrapper field
 * keeps its zero start value.
 */
protected CKxenStore(KxObject pObj)
{
  super(pObj);
};
/**
 * Adopts an existing native store pointer without creating any context wrapper.
 */
public CKxenStore(long iPtr) { SetCppPtr(iPtr); };
protected CKxenStore()
{
};
/**
 * Native pointer to the context wrapper this object owns. It holds either zero or the value last
 * returned by n_newContextWrapper that has not yet been freed.
 */
private long mContextWrapperCppPtr = 0;
/**
 * The zero guard means a call made before any context was set, or a repeated call, makes no native
 * call. Resetting the field afterwards stops a later call from freeing the same pointer twice.
 */
private void freeContextWrapper()
{
  if(0!=mContextWrapperCppPtr)
  {
    n_freeContextWrapper(mContextWrapperCppPtr);
    mContextWrapperCppPtr = 0;
  }
}
private native void n_freeContextWrapper(long iCppPtr);
/**
 * The previous wrapper is always freed first, so this object holds at most one wrapper. A null
 * context leaves the field at zero and returns zero. Example: setContext(ctxA) followed by
 * setContext(null) frees the wrapper made for ctxA and passes 0 to n_setNewContext.
 */
private long newContextWrapper(IKxenContext pContext)
{
  freeContextWrapper();
  if(null!=pContext)
  {
    mContextWrapperCppPtr = n_newContextWrapper(pContext);
  }
  return mContextWrapperCppPtr;
}
private native long n_newContextWrapper(IKxenContext pContext);
} // CKxenStore
