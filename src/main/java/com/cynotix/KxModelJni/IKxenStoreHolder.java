/*
 * Out-parameter box whose value field receives an IKxenStore and starts as null.
 */
package com.cynotix.KxModelJni;

public final class IKxenStoreHolder 
{
	public IKxenStore value = null;
}
