package com.cynotix.KxModelJni;

/**
 * Java side of a native model. Every public method passes GetCppPtr() to its n_ counterpart and
 * returns the native error code unchanged. The methods that fill an interface holder treat 0 as
 * success. Besides the native model, this object can own one native context wrapper, which is
 * freed in DeleteCppInstance.
 */
public class CKxenModel extends ObjectImpl implements IKxenModel
{

  //
  // setNewContext(context)
  // - context : Context used to notify events
  //
  // This function allows to change the context used
  //  by the model to notify event such as status
  // change or json request
  //
  // Return : a KxenErrorCode
  //
  public int setContext(IKxenContext context, String language, int traceLevel, boolean exceptionOnError) 
      throws IKxenErrorInfo
  {
    // newContextWrapper frees any wrapper this object owned before building one for the new
    // context. It yields 0 for a null context, so setContext(null, ...) leaves the model with no
    // wrapper. language, traceLevel and exceptionOnError are passed through unchecked.
    return n_setNewContext(GetCppPtr(), newContextWrapper(context), language, traceLevel, exceptionOnError);
  }
  private native int n_setNewContext(long ptr, long cppContextWrapper, String language, int traceLevel, boolean exceptionOnError);

  //
  // setContextInfo(language, traceLevel)
  // - language : language
  // - traceLevel : trace level of the context
  //
  // Return : a KxenErrorCode
  //
  public int setContextInfo(String language, int traceLevel)
  {
    return n_setContextInfo(GetCppPtr(), language, traceLevel);
  }
  private native int n_setContextInfo(long ptr, String language, int traceLevel);


  //
  // setBusyInfo(busyMode, busyCount, busyMaxCount)
  // - busyMode : type of busy signals (none, busy, idle, sigbusy, sigidle)
  // - busyCount : current busy count (0 to busyMaxCount)
  // - busyMaxCount : max busy count at 100 %
  //
  // Return : a KxenErrorCode
  //
  public int setBusyInfo(boolean busyMode, int busyCount, int busyMaxCount)
  {
    return n_setBusyInfo(GetCppPtr(), busyMode, busyCount, busyMaxCount);
  }
  private native int n_setBusyInfo(long ptr, boolean busyMode, int busyCount, int busyMaxCount);

  
  //
  // changeParameter(path, json)
  // - path : json path to the entry/parameter (from the root)
  // - json : JSon describing the entry/parameter that will be replaced at the path
  //
  // This function will replace an existing parameter or add a new one in the model
  //  JSon and replace or add the entry in JSon. If a fine situation, it will
  //  change the needed parameter in the simulation.
  //
  // Return : a KxenErrorCode
  //
  public  int changeParameter(String path, String json)
  {
    return n_changeParameter(GetCppPtr(), path, json);
  }
  private native int n_changeParameter(long ptr, String path, String json);
  

  //
  // getParameter(path, parameter)
  // - path : json path to the entry
  // - parameter : parameter interface that will give access to the parameter
  //
  // This function returns in parameter, an interface to allow modification
  //  of the parameter relatively to the root.
  //
  // Return : a KxenErrorCode
  //
  public int getParameter(String path, IKxenParameterHolder parameter)
  {
    // Output-holder pattern shared by every method that returns an interface. The native call
    // writes a raw pointer into a LongHolder, and only on return code 0 is it wrapped in a new
    // CKxenParameter and stored in the caller's holder. On any other code the caller's holder
    // keeps whatever it held before, so callers must test the result before reading
    // parameter.value. A null holder throws NullPointerException only after a successful native
    // call.
    LongHolder cppParam = new LongHolder();
    int retValue = n_getParameter(GetCppPtr(), path, cppParam);
    if (0 == retValue)
    {
      parameter.value = new CKxenParameter(cppParam.value);
    }
    return retValue;
  }
  private native int n_getParameter(long ptr, String path, LongHolder parameter);
  

  //
  // getParameterSubEntries(path, subPath, keys, json)
  // - path : json path to the starting entry from the root.
  // - subPath : json sub path to the entry from path
  // - keys : array of values
  // - json : array of JSon elements
  //
  // This function will return the list of keys (string names) and json elements
  //  describing thoses elements.
  // The entry must be a dictionary (or a list that will be considered
  //  a dictionary with indexes instead of keys)
  // If subPath is not empty, it will try to go in the entries using it.
  //
  // Return : a KxenErrorCode
  //
  public int getParameterSubEntries(String path, String subPath, StringHolder keys, StringHolder json)
  {
    return n_getParameterSubEntries(GetCppPtr(), path, subPath, keys, json);
  }
  private native int n_getParameterSubEntries(long ptr, String path, String subPath, StringHolder keys, StringHolder json);
  

  //
  // validateParameter()
  //
  // This function asks the model to verify again and replace any variable in its parameters that needs
  //  to change depending on environement. It is called when any change happen in the environement, os,
  //  file pointer, etc.)
  //
  // Return : a KxenErrorCode
  //
  public int validateParameter()
  {
    return n_validateParameter(GetCppPtr());
  }
  private native int n_validateParameter(long ptr);



  //
  // setName(name)
  // - name : requested name for the model
  //
  // This function will ask the model to change its name by the one given
  //
  // Return : a KxenErrorCode
  //
  public  int setName(String name)
  {
    return n_setName(GetCppPtr(), name);
  }
  private native int n_setName(long ptr, String name);
  

  //
  // getName(name)
  // - name : model name
  //
  // This function will return the name of the model
  //
  // Return : a KxenErrorCode
  //
  public int getName(StringHolder name)
  {
	  return n_getName(GetCppPtr(), name);
  }
  private native int n_getName(long ptr, StringHolder name);

  
  //
  // getClassName(classname)
  // - classname : results with the classname of the model 
  //
  // This function will return the name of the model class
  //
  // Return : a KxenErrorCode
  //
  public int getClassName(StringHolder classname)
  {
    return n_getClassName(GetCppPtr(), classname); 
  }
  private native int n_getClassName(long ptr, StringHolder classname);
  

  //
  // getClassVersion(classver)
  // - classver : results with the class version of the model 
  //
  // This function will return the version of the model class
  //
  // Return : a KxenErrorCode
  //
  public  int getClassVersion(StringHolder classver)
  {
    return n_getClassVersion(GetCppPtr(), classver);
  }
  private native int n_getClassVersion(long ptr, StringHolder classver);
  

  //
  // getVersion(version)
  // - version : results with the version of SDK used to create the model
  //
  // This function will return the version of the SDK used to create the model
  //
  // Return : a KxenErrorCode
  //
  public  int getVersion(IntHolder version)
  {
    return n_getVersion(GetCppPtr(), version);
  }
  private native int n_getVersion(long ptr, IntHolder version);
  

  //
  // getDate(date)
  // - date : results with the date as ISO ("2001-01-01")
  //
  // This function will return the date when the model was created.
  //
  // Return : a KxenErrorCode
  //
  public int getDate(StringHolder date)
  {
    return n_getDate(GetCppPtr(), date);
  }
  private native int n_getDate(long ptr, StringHolder date);
  

  //
  // openNewStore(name, type, options, extraOptions, storeIdx)
  // - name : store name
  // - type : store type
  // - options : store parameters
  // - extraOptions : additional store parameters
  // - storeIdx : store internal index
  //
  // This function will open a new results store in the model with the selected options
  //
  // Return : a KxenErrorCode
  //
  public int openNewStore(String name, String type, String options, String extraOptions, IntHolder storeIdx)
  {
    return n_openNewStore(GetCppPtr(), name, type, options, extraOptions, storeIdx);
  }
  private native int n_openNewStore(long ptr, String name, String type, String options, String extraOptions, IntHolder storeIdx);
  

  //
  // getStoreCount(count)
  // - count : current count
  //
  // get the number of result stores in the model
  //
  // Return : a KxenErrorCode
  //
  public  int getStoreCount(IntHolder count)
  {
    return n_getStoreCount(GetCppPtr(), count);
  }
  private native int n_getStoreCount(long ptr, IntHolder count);
  

  //
  // getStore(storeIdx, store)
  // - storeIdx : the store index
  // - store : KxenStore interface on the result store
  //
  // Return : a KxenErrorCode
  //
  public  int getStore(int storeIdx, IKxenStoreHolder store)
  {
    // Same pattern as getParameter: store.value is assigned only when the call returns 0, and each
    // time to a fresh CKxenStore.
    LongHolder cppStore = new LongHolder();
    int retValue = n_getStore(GetCppPtr(), storeIdx, cppStore);
    if (0 == retValue)
    {
      store.value = new CKxenStore(cppStore.value);
    }
    return retValue;
  }
  private native int n_getStore(long ptr, int storeIdx, LongHolder store);
  

  //
  // newDataSet(name, format, encoding)
  // - name : requested name and path to the dataset.
  // - format : output format (may use extension as "scsv", "sxdf".. if encoding not set)
  // - encoding : encoding format
  //
  // 'newDataSet' create a new dataset according to the selected format.
  //
  // Return : a KxenErrorCode
  //
  public  int newDataSet(String name, String format, int encoding)
  {
    return n_newDataSet(GetCppPtr(), name, format, encoding);
  }
  private native int n_newDataSet(long ptr, String name, String format, int encoding);
  

  //
  // newVersionedDataSet(name, format, encoding, version)
  // - name : requested name and path to the dataset.
  // - format : output format in Json (may use encoding)
  // - encoding : encoding format
  // - version : force the version of SDK to use
  //
  // 'newVersionedDataSet' creates a new dataset according to the selected format
  //  and the forced version.
  //
  // Return : a KxenErrorCode
  //
  public int newVersionedDataSet(String name, String format, int encoding, int version)
  {
    return n_newVersionedDataSet(GetCppPtr(), name, format, encoding, version);
  }
  private native int n_newVersionedDataSet(long ptr, String name, String format, int encoding, int version);
  

  //
  // newAnalyticalDataSet(name, format, encoding, source, sourceFormat, sourceEncoding)
  // - name : requested name and path to the dataset
  // - format : dataset format
  // - encoding : encoding format (only for old dataset format)
  // - source : analytical source name (input model, csv, j dataset)
  // - sourceFormat : analytical source format (only for csv)
  // - sourceEncoding : analytical source encoding (only for csv)
  //
  // 'newAnalyticalDataSet' creates a new dataset according to the selected format
  //
  // Return : a KxenErrorCode
  //
  public  int newAnalyticalDataSet(String name, String format, int encoding, String source, int sourceFormat, int sourceEncoding)
  {
    return n_newAnalyticalDataSet(GetCppPtr(), name, format, encoding, source, sourceFormat, sourceEncoding);
  }
  private native int n_newAnalyticalDataSet(long ptr, String name, String format, int encoding, String source, int sourceFormat, int sourceEncoding);

  
  //
  // readSpaceDescription(spaceName, filePath, options)
  // - spaceName : name on the dataset
  // - filePath : full or relative path to description file
  // - options : format and encoding 
  //
  // Allows to read a description for the current model.
  // If needed, this newly created space will be added to the kxen store.
  //
  // Return : a KxenErrorCode
  //
  public  int readSpaceDescription(String spaceName, String filePath, int options)
  {
	return n_readSpaceDescription(GetCppPtr(), spaceName, filePath, options) ;  
  }
  private native int n_readSpaceDescription(long ptr, String spaceName, String filePath, int options);
  
  //
  // guessSpaceDescription(spaceName)
  // - spaceName : name of dataset to guess
  //
  // Allows to re-created an internal space description for the current model.
  // If needed, this space will be valid for future used (getSpace, saveModel, etc..).
  //
  // Return : a KxenErrorCode
  //
  public  int guessSpaceDescription(String spaceName)
  {
    return n_guessSpaceDescription(GetCppPtr(), spaceName);
  }
  private native int n_guessSpaceDescription(long ptr, String spaceName);
  
  
  //
  // fillSpaceStatistics(spaceName, statmode)
  // - spaceName
  // - statmode
  //
  // Allows to fill missing statistics for the current model.
  // If needed, this space will be valid for future used (getSpace, saveModel, etc..).
  //
  // Return : a KxenErrorCode
  //
  public  int fillSpaceStatistics(String spaceName, int statmode)
  {
    return n_fillSpaceStatistics(GetCppPtr(), spaceName, statmode);
  }
  public native int n_fillSpaceStatistics(long ptr, String spaceName, int statmode);
  
  
  //
  // saveSpaceDescription(spaceName, filePath, options)
  // - spaceName
  // - filePath
  // - options
  //
  // Allows to save a description from a space of the current model.
  // If selected space is a model internal one and not generated, it will 
  // write the previous description filed (if had one)or return an error.
  //
  // Return : a KxenErrorCode
  //
  public  int saveSpaceDescription(String spaceName, String filePath, int options)
  {
    return n_saveSpaceDescription(GetCppPtr(), spaceName, filePath, options);
  }
  private native int n_saveSpaceDescription(long ptr, String spaceName, String filePath, int options);

  
  //
  // getDataSetCount(count)
  //
  // This function will return the number of datasets in the model
  //
  // Return : a KxenErrorCode
  //
  public  int getDataSetCount(IntHolder count)
  {
    return n_getDataSetCount(GetCppPtr(), count);
  }
  private native int n_getDataSetCount(long ptr, IntHolder count);
  

  //
  // getDataSetFromName(name, space)
  // - name :  name of the data set
  // - space : KxenSpace interface on the dataset
  //
  // This function will return an interface on the dataset given by its name.
  //  This methods will also allow extraction of model used in transforms
  //  of type TransAnalyticalDictionary and TransAnalyticalModel.
  //
  // Return : a KxenErrorCode
  //
  public  int getDataSetFromName(String name, IKxenSpaceHolder space)
  {
    // space is assigned only when the native call returns 0; on an unknown name it keeps its
    // previous value.
    LongHolder cppSpace = new LongHolder();
    int retValue = n_getDataSetFromName(GetCppPtr(), name, cppSpace);
    if (0 == retValue)
    {
      space.value = new CKxenSpace(cppSpace.value);
    }
    return retValue;
  }
  private native int n_getDataSetFromName(long ptr, String name, LongHolder space);
  

  //
  // getDataSet(index, name, space)
  // - index : dataset index in the model
  // - name : dataset name
  // - space : KxenSpace interface on the dataset
  //
  // This function will return an interface on the dataset given by its index.
  //  This methods will also allow extraction of model used in transforms
  //  of type TransAnalyticalDictionary and TransAnalyticalModel.
  //
  // Return : a KxenErrorCode
  //
  public  int getDataSet(int index, StringHolder name, IKxenSpaceHolder space)
  {
    // name is handed to the native call as is, while space is assigned only when the call returns
    // 0.
    LongHolder cppSpace = new LongHolder();
    int retValue = n_getDataSet(GetCppPtr(), index, name, cppSpace);
    if (0 == retValue)
    {
      space.value = new CKxenSpace(cppSpace.value);
    }
    return retValue;
  }
  private native int n_getDataSet(long ptr, int index, StringHolder name, LongHolder space);
  

  //
  // insertTransformInProtocol(protocolName, transformJson, cmdId)
  // - protocolName : name of the protocol to modify
  // - transformJson : Json content of the transform to add
  // - cmdId : identifier of the command in protocol, 0 means added at the end
  //
  // This function will insert the given transform in json at the position
  //  given by cmdId in the given parameterProtocol.
  //
  // Return : a KxenErrorCode
  //
  public  int insertTransformInProtocol(String protocolName, String transformJson, int cmdId)
  {
    return n_insertTransformInProtocol(GetCppPtr(), protocolName, transformJson, cmdId);
  }
  private native int n_insertTransformInProtocol(long ptr, String protocolName, String transformJson, int cmdId);
  

  //
  // pushTransformInProtocol(protocolName, transformJson, cmdId)
  // - protocolName : name of the protocol to modify
  // - transformJson : Json content of the transform to add
  // - cmdId : identifier of the transform
  //
  // This function will add the given transform in json at the end of the parameterProtocol.
  //
  // Return : a KxenErrorCode
  //
  public  int pushTransformInProtocol(String protocolName, String transformJson, IntHolder cmdId)
  {
    return n_pushTransformInProtocol(GetCppPtr(), protocolName, transformJson, cmdId);
  }
  private native int n_pushTransformInProtocol(long ptr, String protocolName, String transformJson, IntHolder cmdId);


  //
  // addTransformInProtocol(protocolName, transformJson)
  // - protocolName : name of the protocol to modify
  // - transformJson : Json content of the transform to add
  //
  // This function will add the given transform in json at the end of the parameterProtocol.
  //
  // Return : a KxenErrorCode
  //
  public  int addTransformInProtocol(String protocolName, String transformJson)
  {
    return n_addTransformInProtocol(GetCppPtr(), protocolName, transformJson);
  }
  private native int n_addTransformInProtocol(long ptr, String protocolName, String transformJson);
  

  //
  // popTransformFromProtocol(protocolName)
  // - protocolName : name of the protocol to modify
  //
  // This function will delete the last transform from the given parameterProtocol.
  //
  // Return : a KxenErrorCode
  //
  public  int popTransformFromProtocol(String protocolName)
  {
    return n_popTransformFromProtocol(GetCppPtr(), protocolName);
  }
  private native int n_popTransformFromProtocol(long ptr, String protocolName);
  

  //
  // getProtocolCount(count)
  //
  // This function returns the number of protocols in the model.
  //
  // Return : a KxenErrorCode
  //
  public  int getProtocolCount(IntHolder count)
  {
    return n_getProtocolCount(GetCppPtr(), count);
  }
  private native int n_getProtocolCount(long ptr, IntHolder count);
  

  //
  // getProtocolName(index, name)
  // - index : index of the protocol in the model
  // - name : name of the protocol
  //
  // This function returns the name of the protocol at the given index.
  //
  // Return : a KxenErrorCode
  //
  public  int getProtocolName(int index, StringHolder name)
  {
    return n_getProtocolName(GetCppPtr(), index, name);
  }
  private native int n_getProtocolName(long ptr, int index, StringHolder name);
  

  //
  // getProtocolFromName(name,protocol)
  // - name : name of the protocol in the model
  // - protocol : interface to this protocol
  //
  // This function returns an interface on the protocol with the given name.
  //
  // Return : a KxenErrorCode
  //
  public int getProtocolFromName(String name, IKxenProtocolHolder protocol)
  {
    // protocol is set only on return code 0, each time to a new CKxenProtocol.
    LongHolder cppProtocol = new LongHolder();
    int retValue = n_getProtocolFromName(GetCppPtr(), name, cppProtocol);
    if (0 == retValue)
    {
      protocol.value = new CKxenProtocol(cppProtocol.value);
    }
    return retValue;
  }
  private native int n_getProtocolFromName(long ptr, String name, LongHolder protocol);
  

  //
  // getTransformCountInProtocol(protocolName, count)
  // - protocolName : name of the protocol
  // - count : number of transform in the protocol
  //
  // This function returns the number of transforms in a protocol.
  //
  // Return : a KxenErrorCode
  //
  public  int getTransformCountInProtocol(String protocolName, IntHolder count)
  {
    return n_getTransformCountInProtocol(GetCppPtr(), protocolName, count);
  }
  private native int n_getTransformCountInProtocol(long ptr, String protocolName, IntHolder count);


  //
  // getTransformInProtocol(protocolName, transformIndex, transform)
  // - protocolName : protocol name
  // - transformIndex : index of the transform in the protocol
  // - transform : interface on the transform found at transformIndex
  //
  // This function returns an interface on the transform found
  //  at transformIndex in the protocol protocolName.
  //
  // Return : a KxenErrorCode
  //
  public  int getTransformInProtocol(String protocolName, int transformIndex, IKxenTransformHolder transform)
  {
    // transform is set only on return code 0. An out-of-range transformIndex leaves it untouched,
    // as with any failing call.
    LongHolder cppTransform = new LongHolder();
    int retValue = n_getTransformInProtocol(GetCppPtr(), protocolName, transformIndex, cppTransform);
    if (0 == retValue)
    {
      transform.value = new CKxenTransform(cppTransform.value);
    }
    return retValue;
  }
  private native int n_getTransformInProtocol(long ptr, String protocolName, int transformIndex, LongHolder transform);


  //
  // checkMode(mode)
  //  - mode : mode to be checked
  //
  // This function will request to check the model for the protocol.
  //  Action is done asynchronously so to know when model is checked,
  //  call 'isChecked()'
  //
  // Return : a KxenErrorCode
  //
  public  int checkMode(KxenModeTag mode)
  {
	// mode.value() is read before the native call, so a null mode throws NullPointerException and
	// no check is requested.
	return n_checkMode(GetCppPtr(), mode.value());
  }
  private native int n_checkMode(long ptr, int mode);
  
  //
  // postCheck(mode)
  //
  // The model create a copy or its transform protocols
  //  and analyze it to determine the most expensive steps to achieve 
  //  estimation, cross validation or backtest.
  //  If needed, more checking passes can be requested using the isChecked
  //  that returns the number of passes.
  //  This function is asynchronous and can be used inside a batch
  //  script as it returns immediatly
  //
  // Return : a KxenErrorCode
  //
  public  int postCheck(KxenModeTag mode)
  {
    // As in checkMode, a null mode throws before anything reaches the native model.
    return n_postCheck(GetCppPtr(), mode.value());
  }
  private native int n_postCheck(long ptr, int mode);
  
  
  //
  // postMode(mode)
  //
  // mode : the new mode of the model request.
  //
  // This function asks the model to change its mode to
  //  Train or InUse if available.
  // This function is asynchronous and can be used inside a batch script as it returns immediatly
  //
  // Return : a KxenErrorCode
  //
  public  int postMode(KxenModeTag tag, int mode)
  {
    // Only tag is converted through value(); mode is passed as a raw int. A null tag throws
    // NullPointerException before the native call.
    return n_postMode(GetCppPtr(), tag.value(), mode);   
  }
  private native int n_postMode(long ptr, int tagmode, int mode);
  
  
  //
  // sendMode(mode)
  //
  // mode : the new mode of the model request.
  //
  // This function asks the model to change its mode to
  //  Train or InUse if available.
  // This function is synchronous and so will wait until end of the requested work.
  //
  // Return : a KxenErrorCode
  //
  public  int sendMode(KxenModeTag tag, int mode)
  {
    // Same argument handling as postMode: a null tag throws before anything is sent, and mode goes
    // through unconverted.
    return n_sendMode(GetCppPtr(), tag.value(), mode);   
  }
  private native int n_sendMode(long ptr, int tagmode, int mode);
  

  //
  // stopRequest(flag)
  // - flag : the new state for the in-request flag
  //
  // This function is used to force a stop to the current action.
  //  It is used to send a stop directly in protocol when multithreading
  //  or simply to reinitialise the stop flag before doing backtest.
  //
  // Return : a KxenErrorCode
  //
  public  int stopRequest(BooleanHolder wasRequested)
  {
    return n_stopRequest(GetCppPtr(), wasRequested);
  }
  private native int n_stopRequest(long ptr, BooleanHolder wasRequested);
  
  
  //
  // isRunning(flag)
  //
  // flag : should be true if the module is in use ,false if available.
  //
  // This function interrogates the model on its current status.
  //  A model is in used when :
  // - a model is in Train or InUse mode.
  //
  // Return : a KxenErrorCode
  //
  public  int isRunning(BooleanHolder flag)
  {
    return n_isRunning(GetCppPtr(), flag);
  }
  private native int n_isRunning(long ptr, BooleanHolder flag);
  

  //
  // isChecked(flag)
  // - flag : the result indicating the passcount if model is checked (0 if not checked)
  //
  // This function interrogates the model on its current status.
  //  A model is in used when :
  // - a model is checked.
  //
  // Return : a KxenErrorCode
  //
  public  int isChecked(BooleanHolder flag)
  {
    return n_isChecked(GetCppPtr(), flag);
  }
  private native int n_isChecked(long ptr, BooleanHolder flag);
  

  //
  // isReady(flag)
  // - flag : info if model is ready to be saved or not.
  //
  // The reason it returns the status might be found in
  //  message returned by getMessage()
  //
  // Return : a KxenErrorCode
  //
  public  int isReady(BooleanHolder flag)
  {
    return n_isReady(GetCppPtr(), flag);
  }
  private native int n_isReady(long ptr, BooleanHolder flag);
  

  //
  // forgetTransform(transformName, transformId)
  // - transformName : "TrainingModel", "TrainingProtocol", "BackTestingProtocol", "UseProtocol"
  // - transformId : id of the transform in previous protocol, 0 means all
  //
  // This function removes transform with the given name in the selected protocol
  //  but without deleting it.
  //
  // Return : a KxenErrorCode
  //
  public int forgetTransform(String transformName, int transformId)
  {
    return n_forgetTransform(GetCppPtr(), transformName, transformId);
  }
  private native int n_forgetTransform(long ptr, String transformName, int transformId);


  //
  // saveModel(options, filePath, type)
  // - options : combinations of SaveOption
  // - filePath
  // - type : model type
  //
  // This method will commit (if needed) and save the model on the file system.
  //  - filePath : path to the salvation location. If it is a directory, it 
  //  will create a file named modelName.kxm
  //  - saveOptions : specifies which model parts should be saved
  //  - modeltype : specifies which model type to save.
  //
  // Return : a KxenErrorCode
  //
  public int saveModel(int options, String filePath, String modelType)
  {
    return n_saveModel(GetCppPtr(), options, filePath, modelType); 
  }
  private native int n_saveModel(long ptr, int options, String filePath, String modelType);
  
   
  //
  // saveModelExt(options, filePath, modelType, modelOption)
  //
  // Same as saveModel with an additional model option.
  //
  // Return : a KxenErrorCode
  //
  public int saveModelExt(int options, String filePath, String modelType, String modelOption)
  {
	  return n_saveModelExt(GetCppPtr(), options, filePath, modelType, modelOption);
  }
  private native int n_saveModelExt(long ptr, int options, String filePath, String modelType, String modelOption);
  
  
  //
  // saveModelClass(options, filePath, modelType, className)
  // - filePath : path to the salvation location
  // - className : Class name for the model.
  //
  // This method will force commit, save of the entire model and write
  //  a Java source file in the same location as the saved model.
  //
  // Return : a KxenErrorCode
  //
  public  int saveModelClass(int options, String filePath, String modelType, String className)
  {
	return n_saveModelClass(GetCppPtr(), options, filePath, modelType, className);  
  }
  private native int n_saveModelClass(long ptr, int options, String filePath, String modelType, String className);
  
  
  //
  // commitModel(commitOption, flag)
  // - commitOption
  // - flag
  //
  // This method will allow to force a commit to remember protocol to run on model and
  //  its training data.
  //
  // Return : a KxenErrorCode
  //
  public int commitModel(int commitFlag, String flag)
  {
	return n_commitModel(GetCppPtr(), commitFlag, flag);
  }
  private native int n_commitModel(long ptr, int commitFlag, String flag);
  
  
  //
  // setSimulationValue(name, value)
  // - name : parameter to simulate.
  // - value : value of parameter.
  //
  // Return : a KxenErrorCode
  //
  public  int setSimulationValue(String name, String value)
  {
	return n_setSimulationValue(GetCppPtr(), name, value);  
  }
  private native int n_setSimulationValue(long ptr, String name, String value);
  
  
  //
  // clearSimulationValue(name)
  // - name : name of variable to simulate.
  //
  // Return : a KxenErrorCode
  //
  public int clearSimulationValue(String name)
  {
	return n_clearSimulationValue(GetCppPtr(), name);  
  }
  private native int n_clearSimulationValue(long ptr, String name);
  
  
  //
  // runSimulation()
  //
  // Return : a KxenErrorCode
  //
  public int runSimulation()
  {
	return n_runSimulation(GetCppPtr());  
  }
  private native int n_runSimulation(long ptr);
  
  
  //
  // getSimulationOutput(name, value)
  // - name : name of the output variable to retrieve.
  // - value : value of the output.
  //
  // Return : a KxenErrorCode
  //
  public int getSimulationOutput(String name, StringHolder value)
  {
	return n_getSimulationOutput(GetCppPtr(), name, value);  
  }
  private native int n_getSimulationOutput(long ptr, String name, StringHolder value);
  
  
  //
  // runLineSimulation(name, in, out, ret)
  // - name : name of the group (not enumerated).
  // - in : JSon of object with all input values for enumerated variables in the group.
  // - out: JSon of object with all output values for this iteration of array.
  //
  // Return : a KxenErrorCode
  //
  public int runLineSimulation(String name, String in, String out, StringHolder ret)
  {
	return n_runLineSimulation(GetCppPtr(), name, in, out, ret);  
  }
  private native int n_runLineSimulation(long ptr, String name, String in, String out, StringHolder ret);
  
  
  //
  // getPossibleDataSetCount(count)
  //
  // This function will return the number of stores in the model capable
  //  of being used as sources
  //
  // Return : a KxenErrorCode
  //
  public  int getPossibleDataSetCount(IntHolder count)
  {
    return n_getPossibleDataSetCount(GetCppPtr(), count);
  }
  private native int n_getPossibleDataSetCount(long ptr, IntHolder count);
  

  //
  // getPossibleDataSet(index, name)
  // - index : index of the store that could be a source in the model
  // - name : name of the store
  //
  // This function will return the names of stores in the model
  //  capable of being used as sources
  //
  // Return : a KxenErrorCode
  //
  public int getPossibleDataSet(int index, StringHolder name)
  {
    return n_getPossibleDataSet(GetCppPtr(), index, name);
  }
  private native int n_getPossibleDataSet(long ptr, int index, StringHolder name);
  

  //
  // getInfo(state, lastpos, lastrow)
  // - state : 'Ok" or an error category
  // - lastpos : column in inbound results where error was found
  // - lastrow : row number in inbound results where error was found
  //
  // This function will return some information on the current status
  //  of the model.
  //
  // Return : a KxenErrorCode
  //
  public int getInfo(StringHolder state, StringHolder lastpos, StringHolder lastrow)
  {
    return n_getInfo(GetCppPtr(), state, lastpos, lastrow);
  }
  private native int n_getInfo(long ptr, StringHolder state, StringHolder lastpos, StringHolder lastrow);
  

  //
  // getMessage(index, lang, message, data, level)
  // - index : index of the message
  // - lang : required language
  // - message : message translated in the selected language
  // - data : additional JSon data for this message.
  // - level : importance level for this message
  //
  // This function returns the message index in format lang and
  //  optionnaly in the language given.
  //
  // Return : a KxenErrorCode
  //
  public  int getMessage(int index, String lang, StringHolder message, StringHolder data, IntHolder level)
  {
    return n_getMessage(GetCppPtr(), index, lang, message, data, level);
  }
  private native int n_getMessage(long ptr, int index, String lang, StringHolder message, StringHolder data, IntHolder level);
  

  //
  // generateCode(language, path, option)
  // - language
  // - path
  // - option
  //
  // This method attempts to generate the predictive model as code
  //  in the requested language.
  //
  // Return : a KxenErrorCode
  //
  public int generateCode(String language, String path, String option)
  {
    return n_generateCode(GetCppPtr(), language, path, option);
  }
  private native int n_generateCode(long ptr, String language, String path, String option);
  

  //
  // generateCode2(language, path, option, option2, option3, option4)
  // - language
  // - path
  // - option, option2, option3, option4
  //
  // This method attempts to generate the predictive model as code
  //  in the requested language, with additional options.
  //
  // Return : a KxenErrorCode
  //
  public  int generateCode2(String language, String path, String option, String option2, String option3, String option4)
  {
    return n_generateCode2(GetCppPtr(), language, path, option, option2, option3, option4);
  }
  private native int n_generateCode2(long ptr, String language, String path, String option, String option2, String option3, String option4);

  
  //
  // getEstimate(estimName, size, json)
  // - estimName : name of the estimation
  // - size : input size for estimation
  // - json : estimated output
  //
  // The modul will get an estimation of the time for running.
  //
  // Return : a KxenErrorCode
  //
  public  int getEstimate(String estimName, IntHolder size, StringHolder json)
  {
    return n_getEstimate(GetCppPtr(), estimName, size, json);
  }
  private native int n_getEstimate(long ptr, String estimName, IntHolder size, StringHolder json);



  //
  // serialize(serialized)
  // - serialized : the serialized model
  //
  // This method serialized the whole kxenModel object.
  //  All data stores are serialized with it. 
  //
  // Return : a KxenErrorCode
  //
  public int serialize(StringHolder serialized)
  {
    return n_serialize(GetCppPtr(), serialized);
  }
  private native int n_serialize(long ptr, StringHolder serialized);
  

  //
  // deserialize(serialized)
  // - serialized : the serialized model
  //
  // This method allows to deserialize in an existing object a model given as string
  //  All data stores are deserialized with it.
  //
  // Return : a KxenErrorCode
  //
  public  int deserialize(String serialized)
  {
    return n_deserialize(GetCppPtr(), serialized);
  }
  private native int n_deserialize(long ptr, String serialized);
  

  //
  // serializeWithFormat(format, asJSon, path, serialized)
  // - format 
  // - asJSon 
  // - path
  // - serialized : the serialized model
  //
  // This method serializes the whole kxenModel object in the given format
  //  All data stores are serialized with it.
  //
  // Return : a KxenErrorCode
  //
  public int serializeWithFormat(String format, boolean asJSon, String path, StringHolder serialized)
  {
    return n_serializeWithFormat(GetCppPtr(), format, asJSon, path, serialized);
  }
  private native int n_serializeWithFormat(long ptr, String format, boolean asJSon, String path, StringHolder serialized);
  
  /**
   * Teardown order matters. The native model is first given a 0L wrapper pointer, then deleted,
   * and only then is the wrapper this object owns freed. So the wrapper outlives every point at
   * which the native model could still refer to it. The call goes straight to n_setNewContext
   * rather than through setContext, so mContextWrapperCppPtr is still set when freeContextWrapper
   * runs afterwards.
   */
  @Override
  public void DeleteCppInstance()
  {
	// reset the c++ context wrapper to ensure that it is not deleted by the native delete
	n_setNewContext(GetCppPtr(), 0L, "en", 2, true);
	// The wrapper is freed only after this returns, never before, so the deleted model never held
	// a freed wrapper.
	n_DeleteCppInstance(GetCppPtr());
	// free the context wrapper (if any)
	freeContextWrapper();
  }
  private native int n_DeleteCppInstance(long ptr);

  /**
   * Builds from an existing KxObject through the superclass. No context wrapper is recorded, so
   * DeleteCppInstance frees none unless setContext is called later.
   */
  protected CKxenModel(KxObject ptr)
  {
    super(ptr);
  }

  /**
   * Takes over a wrapper created elsewhere. A non-zero cppContextWrapperPtr is shared with the
   * native model and recorded, so DeleteCppInstance frees it. A 0 means no context: the field
   * stays 0 and nothing is freed later. The model pointer is set first, so the share call acts on
   * an already wrapped object.
   */
  public CKxenModel(long ptr, long cppContextWrapperPtr)
  {
    super.SetCppPtr(ptr);
    if(cppContextWrapperPtr != 0 )
    {
      // make the c++ object share the given context wrapper
      n_shareContextWrapper(cppContextWrapperPtr);
      // bookkeep it for later deletion
      mContextWrapperCppPtr = cppContextWrapperPtr;
    }
  }

  /**
   * Sets no native pointer and owns no wrapper; mContextWrapperCppPtr stays 0.
   */
  protected CKxenModel()
  {
  }

  //
  //
  // ------- management of the kxen context --------
  //
  //

  private long mContextWrapperCppPtr = 0;
  
  // free the context wrapper if any
  private void freeContextWrapper()
  {
    // The reset to 0 below makes repeated calls harmless. For example, setContext followed later
    // by DeleteCppInstance frees each wrapper exactly once.
    if (mContextWrapperCppPtr != 0)
    {
      n_freeContextWrapper(mContextWrapperCppPtr);
      mContextWrapperCppPtr = 0;
    }
  }
  private native void n_freeContextWrapper(long cppPtr);
  
  // create a new context wrapper from the given context
  private long newContextWrapper(IKxenContext context)
  {
    // free previous if any
    freeContextWrapper();
    // create one if necessary
    if (null != context)
    {
      // A wrapper is created only for a non-null context. The native side receives the Java
      // context object itself.
      mContextWrapperCppPtr = n_newContextWrapper(context);
    }
    // Returns 0 when context was null, because the free above has already cleared the field.
    return mContextWrapperCppPtr;
  }
  private native long n_newContextWrapper(IKxenContext context);

  // make the c++ object use the given context wrapper
  private native void n_shareContextWrapper(long cppRxContext);

}
