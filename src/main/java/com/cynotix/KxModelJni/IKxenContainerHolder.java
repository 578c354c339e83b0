/*
 * Out-parameter slot that container-producing calls fill; value stays null until a call sets it.
 */
package com.cynotix.KxModelJni;

public final class IKxenContainerHolder {
  public IKxenContainer value = null;
  public IKxenContainerHolder() {}
}
