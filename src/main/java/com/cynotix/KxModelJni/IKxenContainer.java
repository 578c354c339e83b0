/*
 * Contract of a named, versioned container that holds parameters, can turn itself into a string
 * and back, and can be saved to a path and field. Results come back through holders, and the int
 * return reports status.
 */
package com.cynotix.KxModelJni;

public interface IKxenContainer extends KxObject
{
int changeParameter(String sName, String sValue);
int getParameter(String sName, IKxenParameterHolder pParameterHolder);
int getParameterSubEntries(String sName, String sSubPath, StringHolder sKeys, StringHolder sValues);
int validateParameter();
int setName(String sName);
int getName(StringHolder sName);
int getClassName(StringHolder sClassName);
int getClassVersion(StringHolder sVersion);
int getVersion(IntHolder iVersion);
int getDate(StringHolder sDate);
int serialize(StringHolder pData);
int deserialize(String sData);
int saveContainer(String sPath, String sField);
int saveContainerExt(String sPath, String sField, String sExtra);
};
