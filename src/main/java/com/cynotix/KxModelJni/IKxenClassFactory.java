/*
 * Contract of a factory that creates stores, models and other objects, deletes instances, reads
 * and writes configuration, and runs serialized simulations. Each method returns an int status and
 * hands created objects or strings back through holder arguments rather than return values.
 */
package com.cynotix.KxModelJni;

public interface IKxenClassFactory extends KxObject
{
int createInstance(String sClsId, ObjectHolder ppObjPtr);
int createStore(String sClassName, IKxenStoreHolder pStorePtr);
int createModel(String sClassName, IKxenModelHolder pModelPtr);
int createExternalExecutable(IKxenExternalExecutableHolder pExternalRunnerPtr);
int deleteInstance(KxObject pObj);
int errorMessage(int iErrorCode, String sLocale, StringHolder sMsg);
int setConfiguration(String sPath, String sValue);
int getConfiguration(String sPath, StringHolder sValue);
int setExternalLogger(IKxenLogger pExternalLogger, String sLoggerName, int iLoggingLevel);
int getClassInfoCount(String sClassName, IntHolder iCount);
int getClassInfo(String sClassName, int iIndexOneBased, StringHolder sName, StringHolder sVersion);
/**
 * Model, input, source and output all cross this interface as serialized strings, and the output
 * is delivered through sSerializedOutput.
 */
int runSimulationModel(String sInstanceId, String sSerializedModel, String sSerializedInput, String sSerializedSource, StringHolder sSerializedOutput);
int getSimulationModelParameter(String sInstanceId, IKxenParameterHolder pParameter);
int computeProfitCurveStatistics(String sSerializedModel, String sSerializedEvaluationData, String sSerializedSource, int iEvaluationDataColumnIndex, KxenCurveTag pCurveTag, boolean bIsReal, String sUserData, StringHolder sProfitCurveStatistics, StringHolder sCallbackUserData);
};
