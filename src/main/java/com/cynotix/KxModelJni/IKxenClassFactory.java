package com.cynotix.KxModelJni;

/**
 * Every method returns an int status code. Results come back through the holder arguments, not
 * through the return value.
 */
public interface IKxenClassFactory extends KxObject
{
int createInstance(String sClsId, ObjectHolder ppObjPtr);
int createStore(String sURL, IKxenStoreHolder pStorePtr);
int createModel(String sName, IKxenModelHolder pModelPtr);
int createExternalExecutable(IKxenExternalExecutableHolder pExternalRunnerPtr);
int deleteInstance(KxObject pObj);
int errorMessage(int iErrorCode, String sWhat, StringHolder sMsg);
int setConfiguration(String sPath, String sValue);
int getConfiguration(String sPath, StringHolder sValue);
int setExternalLogger(IKxenLogger pExternalLogger, String sLoggerName, int iLoggingLevel);
int getClassInfoCount(String sClassName, IntHolder iCount);
int getClassInfo(String sClassName, int iIndexOneBased, StringHolder sName, StringHolder sVersion);
int runSimulationModel(String sModel, String sSimulationModelHelp, String sMetaRawDataSetUId, String sOutputRawDataSet, StringHolder sCaseId);
int getSimulationModelParameter(String sObjectId, IKxenParameterHolder pObject);
int computeProfitCurveStatistics(String sAggregate, String sMeasure, String sAttribute, int iItemNb, KxenCurveTag pTag, boolean bIsOncePercentScale, String sStore, StringHolder sProfitCurve, StringHolder sProfitCurveAux);
};
