/*
 * Out-parameter box whose value field receives an IKxenTransform and starts as null.
 */
package com.cynotix.KxModelJni;

public final class IKxenTransformHolder 
{
	public IKxenTransform value = null;
}
