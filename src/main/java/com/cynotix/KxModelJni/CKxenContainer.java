/*
 * Java proxy for a native container, identified by a pointer held through ObjectImpl. Every method
 * passes GetCppPtr() and its arguments to a native counterpart and returns its integer status.
 * Results come back through StringHolder or IntHolder arguments. Only getParameter builds a Java
 * object: it wraps the pointer returned in a LongHolder in a CKxenParameter, and only when the
 * status is 0. The constructors take an existing pointer, hand a base KxObject to the superclass,
 * or set nothing.
 */
package com.cynotix.KxModelJni;

public class CKxenContainer extends ObjectImpl implements
		IKxenContainer {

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
		// On a non-zero status the caller's holder is left untouched, so a stale parameter may
		// still be there.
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
	public int getClassName(StringHolder oClassName) {
		return n_getClassName(GetCppPtr(), oClassName);
	}

	private native int n_getClassName(long cppPtr, StringHolder oClassName);

	@Override
	public int getClassVersion(StringHolder oClassVersion) {
		return n_getClassVersion(GetCppPtr(), oClassVersion);
	}

	private native int n_getClassVersion(long cppPtr, StringHolder oClassVersion);	@Override
	public int getVersion(IntHolder oVersion) {
		return n_getVersion(GetCppPtr(), oVersion);
	}

	private native int n_getVersion(long cppPtr, IntHolder oVersion);

	@Override
	public int getDate(StringHolder oDate) {
		return n_getDate(GetCppPtr(), oDate);
	}

	private native int n_getDate(long cppPtr, StringHolder oDate);

	@Override
	public int serialize(StringHolder oSerializedObject) {
		return n_serialize(GetCppPtr(), oSerializedObject);
	}

	private native int n_serialize(long cppPtr,	StringHolder oSerializedObject);

	@Override
	public int deserialize(String iSerializedObject) {
		return n_deserialize(GetCppPtr(), iSerializedObject);
	}

	private native int n_deserialize(long cppPtr, String iSerializedObject);

	@Override
	public int saveContainer(String iClassName, String iWorkspace) {
		return n_saveContainer(GetCppPtr(), iClassName, iWorkspace);
	}

	private native int n_saveContainer(long cppPtr, String iClassName,
			String iWorkspace);

	@Override
	public int saveContainerExt(String iClassName, String iWorkspace,
			String iClassExtName) {
		return n_saveContainerExt(GetCppPtr(), iClassName, iWorkspace, iClassExtName);
	}

	private native int n_saveContainerExt(long cppPtr, String iClassName,
			String iWorkspace, String iClassExtName);

	

	protected CKxenContainer(KxObject iBase) {
		super(iBase);
	}
	public CKxenContainer(long iCppPtr) {
		SetCppPtr(iCppPtr);
	}
	/**
	 * Leaves the pointer unset, so SetCppPtr must be called before any forwarding method reaches
	 * native code.
	 */
	protected CKxenContainer() {
	}
	
	
	@Override
	public void DeleteCppInstance() {
		// No wrapper is owned here, so deletion only releases the native container. The stored
		// pointer is not reset by this method.
		n_DeleteCppInstance(GetCppPtr());
	}

	private native int n_DeleteCppInstance(long cppPtr);

}
