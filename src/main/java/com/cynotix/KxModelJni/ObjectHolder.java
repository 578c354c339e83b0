/*
 * Out-parameter box whose value field receives a KxObject and starts as null.
 */
package com.cynotix.KxModelJni;

public class ObjectHolder 
{
	public KxObject value = null;
}
