/*
 * Wraps a native factory object whose pointer is stored through ObjectImpl. The static block loads
 * the KxenJni3 library when the class is initialised, and the constructor then creates the native
 * factory. Each public method passes the stored pointer and its arguments to a matching native
 * method and returns that method's integer status. The create methods get a new native pointer
 * back in a LongHolder and wrap it in a Java object only when the status is 0. The factory also
 * owns at most one native logger wrapper, which setExternalLogger replaces and DeleteCppInstance
 * frees.
 */
package com.cynotix.KxModelJni;

public class CKxenClassFactory extends ObjectImpl implements
		IKxenClassFactory {
	static {
		// The library must be loaded before any native method runs, including n_KxenClassFactory
		// in the constructor; class initialisation guarantees this.
		System.loadLibrary("KxenJni3");
	}

	@Override
	public void DeleteCppInstance() {
		n_DeleteCppInstance(GetCppPtr());
		// The native factory is deleted first and then the logger wrapper. The stored factory
		// pointer is not reset here; deleteInstance does that after calling this method.
		freeLoggerWrapper();
	}

	private native int n_DeleteCppInstance(long cppPtr);

	public CKxenClassFactory() {
		SetCppPtr(n_KxenClassFactory());
	}

	private native long n_KxenClassFactory();

	// IKxenClassFactory
	@Override
	public int createInstance(String iClassName, ObjectHolder oObjectInstance) {
		LongHolder cppPtrHolder = new LongHolder();
		int result = n_createInstance(GetCppPtr(), iClassName, cppPtrHolder);
		// On a non-zero status the output holder keeps whatever value it had, so callers must
		// check the returned code before they read it.
		if (0 == result) {
			oObjectInstance.value = new ObjectImpl(cppPtrHolder.value,
					iClassName);
		}
		return result;
	}

	private native int n_createInstance(long cppPtr, String iClassName,
			LongHolder cppPtrHolder);

	@Override
	public int createStore(String iClassName,
			IKxenStoreHolder oKxenStoreInstance) {
		LongHolder cppPtrHolder = new LongHolder();
		int result = n_createStore(GetCppPtr(), iClassName, cppPtrHolder);
		if (0 == result) {
			oKxenStoreInstance.value = new CKxenStore(cppPtrHolder.value);
		}
		return result;
	}

	private native int n_createStore(long cppPtr, String iClassName,
			LongHolder cppPtrHolder);

	@Override
	public int createModel(String iClassName,
			IKxenModelHolder oKxenModelInstance) {
		LongHolder cppPtrHolder = new LongHolder();
		int result = n_createModel(GetCppPtr(), iClassName, cppPtrHolder);
		if (0 == result) {
			oKxenModelInstance.value = new CKxenModel(cppPtrHolder.value,0L);
		}
		return result;
	}

	private native int n_createModel(long cppPtr, String iClassName,
			LongHolder cppPtrHolder);

	@Override
	public int createExternalExecutable(
			IKxenExternalExecutableHolder oKxenExternalExecutableInstance) {
		LongHolder cppPtrHolder = new LongHolder();
		int result = n_createExternalExecutable(GetCppPtr(), cppPtrHolder);
		if (0 == result) {
			oKxenExternalExecutableInstance.value = new CKxenExternalExecutable(
					cppPtrHolder.value);
		}
		return result;
	}

	private native int n_createExternalExecutable(long cppPtr,
			LongHolder cppPtrHolder);

	@Override
	public int deleteInstance(KxObject iFromPtr) {
		// Deletes the native object before resetting its stored pointer. A null argument is
		// skipped, and 0 is still returned.
		if (null != iFromPtr) {
			iFromPtr.DeleteCppInstance();
			iFromPtr.ResetCppPtr();
		}
		return 0;
	}

	@Override
	public int errorMessage(int iErrorCode, String iLocale,
			StringHolder oMessage) {
		return n_errorMessage(GetCppPtr(), iErrorCode, iLocale, oMessage);
	}

	private native int n_errorMessage(long cppPtr, int iErrorCode,
			String iLocale, StringHolder oMessage);

	@Override
	public int setConfiguration(String iName, String iValue) {
		return n_setConfiguration(GetCppPtr(), iName, iValue);
	}

	private native int n_setConfiguration(long cppPtr, String iName,
			String iValue);

	@Override
	public int getConfiguration(String iName, StringHolder oValue) {
		return n_getConfiguration(GetCppPtr(), iName, oValue);
	}

	private native int n_getConfiguration(long cppPtr, String iName,
			StringHolder oValue);

	@Override
	public int setExternalLogger(IKxenLogger oLogger, String iLoggerName,
			int iVerbosity) {

		// newLoggerWrapper runs before the native call and frees any previous wrapper first. A
		// null logger therefore clears the old wrapper and passes 0 as the logger pointer.
		return n_setExternalLogger(GetCppPtr(), newLoggerWrapper(oLogger),
				iLoggerName, iVerbosity);
	}

	public native int n_setExternalLogger(long cppPtr, long loggerCppPtr,
			String iLoggerName, int iVerbosity);

	@Override
	public int getClassInfoCount(String className, IntHolder count) {
		return n_getClassInfoCount(GetCppPtr(), className, count);
	}

	private native int n_getClassInfoCount(long cppPtr, String className,
			IntHolder count);

	@Override
	public int getClassInfo(String className, int position,
			StringHolder infoName, StringHolder infoValue) {
		return n_getClassInfo(GetCppPtr(), className, position, infoName,
				infoValue);
	}
	private native int n_getClassInfo(long cppPtr, String className,
			int position, StringHolder infoName, StringHolder infoValue);

	@Override
	public int runSimulationModel(String instanceId, String serializedModel,
			String serializedInput, String serializedSource,
			StringHolder serializedOutputMut) {
		return n_runSimulationModel(GetCppPtr(), instanceId, serializedModel,
				serializedInput, serializedSource,serializedOutputMut);
	}
	private native int n_runSimulationModel(long cppPtr, String instanceId,
			String serializedModel, String serializedInput, String serializedSource,
			StringHolder serializedOutputMut);
	
	@Override
	public int getSimulationModelParameter(String instanceId,
			IKxenParameterHolder pKxenParameterInstance) {
		LongHolder cppPtrHolder = new LongHolder();
		int result = n_getSimulationModelParameter(GetCppPtr(), instanceId, cppPtrHolder);
		if (0 == result) {
			pKxenParameterInstance.value = new CKxenParameter(cppPtrHolder.value);		}
		return result;
	}
	private native int n_getSimulationModelParameter(long cppPtr,
			String instanceId,LongHolder cppPtrHolder);

	@Override
	public int computeProfitCurveStatistics(
			String serializedModel, String serializedEvaluationData, String serializedSource,
			int evaluationDataColumnIndex, KxenCurveTag curveTag, 
			boolean isReal, String pUserData,
			StringHolder profitCurveStatistics,	StringHolder callbackUserData) {
		// curveTag.value() turns the tag into the int the native side takes. A null curveTag
		// throws NullPointerException before any native code runs.
		return n_computeProfitCurveStatistics(
				GetCppPtr(), serializedModel,
				serializedEvaluationData, serializedSource, evaluationDataColumnIndex, curveTag.value(),
				isReal, pUserData, profitCurveStatistics, callbackUserData
				);
	}
	private native int n_computeProfitCurveStatistics(long cppPtr,
			String serializedModel, String serializedEvaluationData, String serializedSource, 
			int evaluationDataColumnIndex, int curveTag,
			boolean isReal, String pUserData,
			StringHolder profitCurveStatistics, StringHolder callbackUserData);

	// Native wrapper around the Java logger; only one is kept alive at a time
	private long mLoggerWrapperCppPtr = 0;
	private void freeLoggerWrapper(){
		// Zero means no wrapper is held. Calling this twice in a row therefore frees the native
		// wrapper only once.
		if ( mLoggerWrapperCppPtr != 0 ) {
			n_freeLoggerWrapper(mLoggerWrapperCppPtr);
			mLoggerWrapperCppPtr = 0;
		}
	};
	private native void n_freeLoggerWrapper(long loggerCppPtr);
	private long newLoggerWrapper(IKxenLogger logger){
		// Because the old wrapper is freed before a new one is made, at most one wrapper exists at
		// a time. With a null logger the field stays 0, and 0 is returned.
		freeLoggerWrapper();
		if ( logger != null ) {
			mLoggerWrapperCppPtr = n_newLoggerWrapper(logger);
		}
		return mLoggerWrapperCppPtr;
	};
	private native long n_newLoggerWrapper(IKxenLogger logger);

}
