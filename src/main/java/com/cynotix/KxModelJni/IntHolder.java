/*
 * Out-parameter box for an int result, whose value field starts at 0.
 */
package com.cynotix.KxModelJni;

public class IntHolder 
{
	public int value = 0;
}
