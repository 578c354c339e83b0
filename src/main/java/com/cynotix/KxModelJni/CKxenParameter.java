package com.cynotix.KxModelJni;

/**
 * Java handle on one native parameter node. Navigation methods (goUp, goDown, lsDirGet, lsEnumGet,
 * getNameEnumValue, insert, getSubParameter) each return a new CKxenParameter around its own
 * native pointer, and only when the native call returns 0. DeleteCppInstance on one of them
 * deletes only that object's pointer.
 */
public class CKxenParameter extends ObjectImpl implements IKxenParameter
{
  //
  // goUp(parent)
  // - parent : the parent parameter
  //
  // This function returns the parent parameter of this KxenParameter.
  // Return nothing if this is the root node.
  //
  // Return : a KxenErrorCode
  //
  public  int goUp(IKxenParameterHolder parent)
  {
    // parent is assigned only on return code 0; otherwise it keeps its previous value. Each
    // success yields a new wrapper, so two goUp calls give two distinct Java objects.
    LongHolder cppParam = new LongHolder();
    int retValue = n_goUp(GetCppPtr(), cppParam);
    if (0 == retValue)
    {
      parent.value = new CKxenParameter(cppParam.value);
    }
    return retValue;
  }
  private native int n_goUp(long ptr, LongHolder ptrRxParameter);


  //
  // goDown(name, child)
  // - name : name of the child parameter 
  // - child : the child parameter
  //
  // This function returns the child parameter of this KxenParameter specified by 'name'.
  // This KxenParameter should be a parameter collection.
  // Else if 'name' is empty and this KxenParameter is a parameter
  //  collection with only one element, then it returns this single child parameter.
  // Error is raised if there is more than one child parameter.
  // Error is raised if requested child parameter does not exist.
  //
  // Return : a KxenErrorCode
  //
  public int goDown(String name, IKxenParameterHolder child)
  {
    // child is set only on 0. With an empty name, the single child of a one-element collection is
    // returned. The error cases listed above leave child untouched.
    LongHolder cppParam = new LongHolder();
    int retValue = n_goDown(GetCppPtr(), name, cppParam);
    if (0 == retValue)
    {
      child.value = new CKxenParameter(cppParam.value);
    }
    return retValue;
  }
  private native int n_goDown(long ptr, String name, LongHolder ptrRxParameter);


  //
  // lsDirCount
  // -count : Number of directories.
  //
  // This function interrogates thisparameter as a Tree. So it may only
  //   be called on a Tree parameter.
  // Return : a KxenErrorCode
  //
	public int lsDirCount(IntHolder count)
	{
		return n_lsDirCount(GetCppPtr(), count);
	}
  private native int n_lsDirCount(long ptr, IntHolder count);

  
	//
	// lsDirGet
	// -index : index of entry (0 based).
  // -child : child parameter entry. 
	//
	// This function returns the element at the requested index in this Tree.
	//  All name:value could be considered as directories if requesting 
	//  them by their index and not by their name.
	//
	// Return : a KxenErrorCode
	//
	public  int lsDirGet(int index, IKxenParameterHolder child)
	{
	  // index is 0 based. child is filled only when the call returns 0.
	  LongHolder cppParam = new LongHolder();
	  int retValue = n_lsDirGet(GetCppPtr(), index, cppParam);
	  if (0 == retValue)
	  {
	    child.value = new CKxenParameter(cppParam.value);
	  }
	  return retValue;
	}
	private native int n_lsDirGet(long ptr, int index, LongHolder ptrRxParameter);
	

  //
  // lsEnumCount
  // -count : Number of enumeration elements.
  //
  // This function interrogates thisparameter as an Enum. So it may only
  //   be called on a Enum parameter.
  // Return : a KxenErrorCode
  //
	public  int lsEnumCount(IntHolder count)
	{
		return n_lsEnumCount(GetCppPtr(), count);
	}
  private native int n_lsEnumCount(long ptr, IntHolder count);


  //
  // lsEnumGet
  // -numEnum : enumeration index (0 based).
  // -myParameter : enumeration value for the given index.
  //
  // This function interrogates thisparameter as an Enum. So it may only
  //   be called on a Enum parameter.
  //
  // Return : a KxenErrorCode
  //
	public  int lsEnumGet(int numEnum, IKxenParameterHolder myParameter)
	{
	  // numEnum is 0 based. myParameter is filled only when the call returns 0.
	  LongHolder cppParam = new LongHolder();
	  int retValue = n_lsEnumGet(GetCppPtr(), numEnum, cppParam);
	  if (0 == retValue)
	  {
	    myParameter.value = new CKxenParameter(cppParam.value);
	  }
	  return retValue;
	}
	private native int n_lsEnumGet(long ptr, int numEnum, LongHolder ptrRxParameter);
	
	
  //
  // lsEnums
  // -enumList : list of possible enumeration value as json
  //
  // This function interrogates thisparameter as an Enum. So it may only
  //   be called on a Enum parameter.
  //
  // Return : a KxenErrorCode
  //
	public  int lsEnums(StringHolder enumList)
	{
	  return n_lsEnums(GetCppPtr(), enumList);
	}
	public native int n_lsEnums(long ptr, StringHolder enumList);
	
	
  //
  // setValue(myValue)
  // - myValue : value to set the parameter in string form.
  //
  // This function allows to change the value of a KxenParameter.
  //  The KxenParameter must not be a directory of parameter. 
  //
  // Return : a KxenErrorCode
  //
	public  int setValue(String myValue)
	{
		return n_setValue(GetCppPtr(), myValue);
	}
  private native int n_setValue(long ptr, String myValue);


  //
  // getNameValue(name, valuestr, dynamic)
  //  - name : name of the KxenSubParameter
  //  - valuestr : value of the KxenSubParameter
  //  - dynamic : whether it is dynamic.
  //
  // This function returns the name, value and dynamic flag of this KxenParameter.
  //
  // Return : a KxenErrorCode
  //
	public int getNameValue(StringHolder name, StringHolder valuestr, BooleanHolder dynamic)
	{
		return n_getNameValue(GetCppPtr(), name, valuestr, dynamic);
	}
  private native int n_getNameValue(long ptr, StringHolder name, StringHolder valuestr, BooleanHolder dynamic);


  //
  // getNameEnumValue(name, myEnum)
  //  - name : name of the KxenSubParameter
  //  - myEnum : value of the KxenSubParameter
  //
  // Return : a KxenErrorCode
  //
	public  int getNameEnumValue(StringHolder name, IKxenParameterHolder myEnum)
	{
	  // name is handed to the native call directly; myEnum is set only on return code 0.
	  LongHolder cppParam = new LongHolder();
	  int retValue = n_getNameEnumValue(GetCppPtr(), name, cppParam);
	  if (0 == retValue)
	  {
	    myEnum.value = new CKxenParameter(cppParam.value);
	  }
	  return retValue;
	}
	private native int n_getNameEnumValue(long ptr, StringHolder name, LongHolder ptrRxEnum);
	
	
  //
  // getSubEntries(path, keys, json)
  //  - path : parameter path relative to the current parameter
  //  - keys : array of the keys of the SubEntries
  //  - json : array of json as string of the subentries
  //
  // This function will return a list serialized as a Json array of keys (string names) in the entry.
  // Entry must be a dictionary (or a list that will be considered a dictionary with indexes instead of keys)
  //
  // Return : a KxenErrorCode
  //  
  public int getSubEntries(String path, StringHolder keys, StringHolder json)
  {
    return n_getSubEntries(GetCppPtr(), path, keys, json);
  }
  private native int n_getSubEntries(long ptr, String path, StringHolder keys, StringHolder json);
  
  
  //
  // hasTemplate(flag)
  //  - flag : info if param has a template or not
  //
  // This function will return a boolean if the paramter has a template or not.
  // Parameter must be a string.
  //
  // Return : a KxenErrorCode
  //  
  public  int hasTemplate(BooleanHolder flag)
  {
    return n_hasTemplate(GetCppPtr(), flag);
  }
  private native int n_hasTemplate(long ptr, BooleanHolder flag);
  
  
  //
  // insert(name, param)
  //  - name : name of the statment
  //  - param : output parameter interface
  //
  // This function will create a parameter for entry name in the current parameter.
  //	It will be of type PT_StringKMeta and will have an empty string value.
  //  Error if name already exist or if current parameter is not Dynamic.
  //
  // Return : a KxenErrorCode
  //
  public int insert(String name, IKxenParameterHolder param)
  {
    // param is set only on success, so a duplicate name or a parameter that is not Dynamic leaves
    // it untouched.
    LongHolder cppParam = new LongHolder();
    int retValue = n_insert(GetCppPtr(), name, cppParam);
    if (0 == retValue)
    {
      param.value = new CKxenParameter(cppParam.value);
    }
    return retValue;
  }
  private native int n_insert(long ptr, String name, LongHolder ptrRxParam);


  //
  // remove(name)
  //  - name : name of the statment
  //
  // This function will remove an entry named name and all its content.
  //	Error if name does not exist or if current parameter is not Dynamic.
  //
  // Return : a KxenErrorCode
  //
  public int remove(String name)
  {
    return n_remove(GetCppPtr(), name);
  }
  private native int n_remove(long ptr, String name);
  
  
  //
  // removeAll
  //
  // This function will remove all the entries of the current parameter.
  //
  // Return : a KxenErrorCode
  //
  public int removeAll()
  {
    return n_removeAll(GetCppPtr());
  }
  private native int n_removeAll(long ptr);
  
  
  //
  // setSubValue(name, value)
  //  - name : name of the statment
  //  - value : value to set
  //
  // This function will set a sub parameter a value if it is 
  //  of adequate type.
  //
  // Return : a KxenErrorCode
  //
  public int setSubValue(String name, String value)
  {
    return n_setSubValue(GetCppPtr(), name, value);
  }
  private native int n_setSubValue(long ptr, String name, String value);
  
  
  //
  // setSubValues(path, json)
  //  - path : name of the statment
  //  - json : json correponding to the name element to set
  //
  // This function will set the parameter in json array at path
  //	from current parameter. Error if path does not exist or if
  //	json is not of the same type as the path element.
  //
  // Return : a KxenErrorCode
  //
  public int setSubValues(String path, String json)
  {
    return n_setSubValues(GetCppPtr(), path, json);
  }
  private native int n_setSubValues(long ptr, String path, String json);
  
  
  //
  // setAllValues(source, destination)
  //  - source : path to copy from
  //  - destination : path to copy to
  //
  // This function will set all the parameters of type paramType and 
  //	direction inOut of source to destination.
  //  If no data set in model, then it will be replaced even if not of same type.
  //
  // Return : a KxenErrorCode
  //
  public int setAllValues(String source, String destination)
  {
    return n_setAllValues(GetCppPtr(), source, destination);
  }
  private native int n_setAllValues(long ptr, String source, String destination);
  
  
  //
  // getSubValue(path, value)
  //  - path : name of the statment
  //  - value : value of the sub element
  //
  // This function will return the parameter of a parameter collection
  //	that is a little simpler because comma list remains in one string element (no json).
  //
  // Return : a KxenErrorCode
  //  
  public int getSubValue(String path, StringHolder value)
  {
    return n_getSubValue(GetCppPtr(), path, value);
  }
  private native int n_getSubValue(long ptr, String path, StringHolder value);
  
  
  //
  // getSubParameter(path, result)
  //  - path : name of the statment
  //  - result : interface to new parameter
  //
  // This function will return the newly created parameter interface
  //	of a parameter collection that is a little simpler. You have to delete it.
  //
  // Return : a KxenErrorCode
  //
  public int getSubParameter(String path, IKxenParameterHolder result)
  {
    // result is set only on return code 0. Per the comment above, the caller is responsible for
    // deleting the returned parameter.
    LongHolder cppParam = new LongHolder();
    int retValue = n_getSubParameter(GetCppPtr(), path, cppParam);
    if (0 == retValue)
    {
      result.value = new CKxenParameter(cppParam.value);
    }
    return retValue;
  }
  private native int n_getSubParameter(long ptr, String path, LongHolder ptrRxParam);
  
  
  //
  // getSubTree(json)
  //  - json : the parameter tree as json
  //
  // This function will return the parameter tree relative to current one
  //
  // Return : a KxenErrorCode
  //
  public int getSubTree(StringHolder json)
  {
    return n_getSubTree(GetCppPtr(), json);
  }
  private native int n_getSubTree(long ptr, StringHolder json);

  
  // ----------------------------
  //
  // constructors & destructors
  //
  // ----------------------------

  public CKxenParameter(long ptrRxParameter)
  {
    // Wraps an existing native parameter pointer. Every navigation method above uses this after a
    // successful native call.
    super.SetCppPtr(ptrRxParameter);
  }

  /**
   * No native pointer is set here.
   */
  protected CKxenParameter()
  {
  }

  /**
   * Deletes only this node's native object. Unlike CKxenModel, there is no context wrapper to
   * detach or free first.
   */
  @Override
  public void DeleteCppInstance()
  {
    n_DeleteCppInstance(GetCppPtr());
  }
  private native int n_DeleteCppInstance(long ptrRxParameter);

}
