/*
 * Turns a generic object into a container view after checking its program id.
 */
package com.cynotix.KxModelJni;

public class IKxenContainerHelper extends CKxenContainer
{
public static IKxenContainer narrow( KxObject pObject )
{
  // Any program id other than "Kxen.Container" throws Error instead of returning null.
  if( ! pObject.GetProgId().equals("Kxen.Container") )
  {
    throw new Error("IKxenContainerHelper::narrow object is not a Container");
  }
  return new CKxenContainer(pObject);
}
private IKxenContainerHelper()
{
}
} // IKxenContainerHelper
