/*
 * Out-parameter box whose value field receives an IKxenModel and starts as null.
 */
package com.cynotix.KxModelJni;

public final class IKxenModelHolder 
{
	public IKxenModel value = null;
}
