/*
 * Java proxy for a native external executable, identified by a pointer held through ObjectImpl.
 * Each method passes the stored pointer and its arguments to a native counterpart and returns its
 * integer status. Results come back through holder arguments. Parameter access works as in the
 * container: getParameter wraps the returned pointer in a CKxenParameter only when the status is
 * 0. setContext wraps a Java IKxenContext in a native wrapper that this object owns. Only one
 * wrapper exists at a time: setting a new context frees the previous one, and DeleteCppInstance
 * frees the current one.
 */
package com.cynotix.KxModelJni;

public class CKxenExternalExecutable extends ObjectImpl implements
		IKxenExternalExecutable {

	@Override
	public int changeParameter(String iPath, String iValue) {
		return n_changeParameter(GetCppPtr(), iPath, iValue);
	}

	private native int n_changeParameter(long cppPtr, String iPath, String iValue);

	@Override
	public int getParameter(String iPath,
			IKxenParameterHolder oKxenParameterInstance) {
		LongHolder cppPtrHolder = new LongHolder();
		int result = n_getParameter(GetCppPtr(), iPath, cppPtrHolder);
		// A failed lookup leaves the caller's holder as it was, so the status must be checked
		// first.
		if (0 == result) {
			oKxenParameterInstance.value = new CKxenParameter(
					cppPtrHolder.value);
		}
		return result;
	}

	private native int n_getParameter(long cppPtr, String iPath,
			LongHolder cppPtrHolder);

	@Override
	public int getParameterSubEntries(String iPath, String iSubPath,
			StringHolder oKeyList, StringHolder oValueList) {
		return n_getParameterSubEntries(GetCppPtr(), iPath, iSubPath, oKeyList, oValueList);
	}

	private native int n_getParameterSubEntries(long cppPtr, String iPath,
			String iSubPath, StringHolder oKeyList, StringHolder oValueList);

	@Override
	public int validateParameter() {
		return n_validateParameter(GetCppPtr());
	}

	private native int n_validateParameter(long cppPtr);

	@Override
	public int getMessage(int iIndex, String iLanguage, StringHolder oMessage,
			StringHolder oDetail, IntHolder oLevel) {
		return n_getMessage(GetCppPtr(), iIndex, iLanguage, oMessage, oDetail, oLevel);
	}

	private native int n_getMessage(long cppPtr, int iIndex, String iLanguage,
			StringHolder oMessage, StringHolder oDetail, IntHolder oLevel);

	@Override
	public int setContext(IKxenContext iContext, String iLanguage, int iTraceLevel,
			boolean iExceptionOnError) {
		// newContextWrapper is evaluated before the native call, so the previous wrapper is
		// already freed even if n_setNewContext then fails. A null context passes 0 as the wrapper
		// pointer.
		return n_setNewContext(GetCppPtr(), newContextWrapper(iContext), iLanguage, iTraceLevel, iExceptionOnError);
	}

	private native int n_setNewContext(long cppPtr, long contextWrapperCppPtr,
			String iLanguage, int iTraceLevel, boolean iExceptionOnError);

	@Override
	public int setContextInfo(String iLanguage, int iTraceLevel) {
		// Updates language and trace level without creating a wrapper, so the current context
		// wrapper stays in place.
		return n_setContextInfo(GetCppPtr(), iLanguage, iTraceLevel);
	}

	private native int n_setContextInfo(long cppPtr, String iLanguage,
			int iTraceLevel);

	@Override
	public int setBusyInfo(boolean iBusyMode, int iBusyCount, int iBusyMaxCount) {
		return n_setBusyInfo(GetCppPtr(), iBusyMode, iBusyCount, iBusyMaxCount);
	}

	private native int n_setBusyInfo(long cppPtr, boolean iBusyMode,
			int iBusyCount, int iBusyMaxCount);

	@Override
	public int getInfo(StringHolder oName, StringHolder oClassName,
			StringHolder oVersion) {
		return n_getInfo(GetCppPtr(), oName, oClassName, oVersion);
	}

	private native int n_getInfo(long cppPtr, StringHolder oName,
			StringHolder oClassName, StringHolder oVersion);

	@Override
	public int setName(String iName) {
		return n_setName(GetCppPtr(), iName);
	}

	private native int n_setName(long cppPtr, String iName);

	@Override
	public int getName(StringHolder oName) {
		return n_getName(GetCppPtr(),oName );
	}

	private native int n_getName(long cppPtr,StringHolder oName );

	@Override
	public int isRunning(BooleanHolder oStatus) {
		return n_isRunning(GetCppPtr(), oStatus);
	}

	private native int n_isRunning(long cppPtr, BooleanHolder oStatus);

	@Override
	public int execute() {
		return n_execute(GetCppPtr());
	}

	private native int n_execute(long cppPtr);

	@Override
	public int postExecute() {
		return n_postExecute(GetCppPtr());
	}

	private native int n_postExecute(long cppPtr);

	@Override
	public int getResult(IntHolder oResult) {
		return n_getResult(GetCppPtr(), oResult);
	}

	private native int n_getResult(long cppPtr, IntHolder oResult);

	@Override
	public int getStreamData(String iStreamName, StringHolder oData) {
		return n_getStreamData(GetCppPtr(), iStreamName, oData);
	}

	private native int n_getStreamData(long cppPtr, String iStreamName,
			StringHolder oData);

	protected CKxenExternalExecutable(KxObject iBase) {
		super(iBase);
	}
	public CKxenExternalExecutable(long iCppPtr) {
		SetCppPtr(iCppPtr);
	}
	/**
	 * Sets no pointer; SetCppPtr must be called before any forwarding method is used.
	 */
	protected CKxenExternalExecutable() {
	}
	
	
	/**
	 * Deletes the native executable, then frees its context wrapper. The stored pointer is not
	 * reset here.
	 */
	@Override
	public void DeleteCppInstance() {
		n_DeleteCppInstance(GetCppPtr());
		freeContextWrapper();
	}

	private native int n_DeleteCppInstance(long cppPtr);
	
	// Native wrapper around the Java context; only one is kept alive at a time
	private long mContextWrapperCppPtr = 0;
	private void freeContextWrapper(){
		// Zero marks that no wrapper is held, so repeated calls free the native wrapper only once.
		if ( mContextWrapperCppPtr != 0 ) {
			n_freeContextWrapper(mContextWrapperCppPtr);
			mContextWrapperCppPtr = 0;
		}
	};
	private native void n_freeContextWrapper(long contextWrapperCppPtr);
	private long newContextWrapper(IKxenContext context){
		// Freeing first keeps at most one wrapper alive. A null context leaves the field at 0, and
		// that 0 is returned.
		freeContextWrapper();
		if ( context != null ) {
			mContextWrapperCppPtr = n_newContextWrapper(context);
		}
		return mContextWrapperCppPtr;
	};
	private native long n_newContextWrapper(IKxenContext context);
	

}
