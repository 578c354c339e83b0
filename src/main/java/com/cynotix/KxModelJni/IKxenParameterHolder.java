/*
 * Out-parameter box whose value field receives an IKxenParameter and starts as null.
 */
package com.cynotix.KxModelJni;

public final class IKxenParameterHolder 
{
	public IKxenParameter value = null;
}
