/*
 * Exposes a native transform object to Java: each public method passes the base-class native
 * pointer and its arguments to a matching native method and returns that int result. Parameters
 * are wrapped as CKxenParameter objects only when the native call returns zero.
 */
package com.cynotix.KxModelJni;

public class CKxenTransform extends ObjectImpl implements IKxenTransform
{
public int changeParameter(String sName, String sValue)
{ return n_changeParameter(GetCppPtr(), sName, sValue); };
private native int n_changeParameter(long iCppPtr, String sName, String sValue);
/**
 * The holder is set only on a zero result; for any other result it keeps its previous value.
 */
public int getParameter(String sName, IKxenParameterHolder pParameterHolder)
{ LongHolder iPtr = new LongHolder();
int iRes = n_getParameter(GetCppPtr(), sName, iPtr);
if(0==iRes) pParameterHolder.value = new CKxenParameter(iPtr.value);
return iRes;
};
private native int n_getParameter(long iCppPtr, String sName, LongHolder iPtr);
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
 * Start position, line limit and metadata are forwarded as given; this wrapper checks none of
 * them.
 */
public int testOnData(String sStartPos, int iMaxLines, String sMetaData)
{ return n_testOnData(GetCppPtr(), sStartPos, iMaxLines, sMetaData); };
private native int n_testOnData(long iCppPtr, String sStartPos, int iMaxLines, String sMetaData);

/**
 * Only deletes the native instance. Unlike CKxenStore, this class holds no context wrapper to
 * release.
 */
public void DeleteCppInstance()
{
  n_DeleteCppInstance(GetCppPtr());
}
private native int n_DeleteCppInstance(long iCppPtr);
protected CKxenTransform(KxObject pObj)
{
  super(pObj);
};
public CKxenTransform(long iPtr) { SetCppPtr(iPtr); };
protected CKxenTransform()
{
};
} // CKxenTransform
