/*
 * Out-parameter box for a string result, whose value field starts as null.
 */
package com.cynotix.KxModelJni;

public class StringHolder 
{
	public String value = null;
}
