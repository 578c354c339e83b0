package com.cynotix.KxModelJni;

/**
 * The native pointer is held as a long, which is wide enough for a 64-bit address.
 */
public interface KxObject
{
	public long 		GetCppPtr(); 		// Pointeur vers l'objet. ptr in c/c++ is a (void *)
	public String 		GetProgId();		// ProgId (e.g. Kxen.SimpleStore)
	public void			DeleteCppInstance();
	public void			ResetCppPtr();

}
