/*
 * Mutable box that lets a call hand back a boolean through a parameter; it starts as false.
 */
package com.cynotix.KxModelJni;

public class BooleanHolder {
	
	public boolean value = false ;

}
