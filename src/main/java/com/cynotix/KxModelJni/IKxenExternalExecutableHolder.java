package com.cynotix.KxModelJni;

// valueClass indicatif de la classe de l'interface a utiliser
public final class IKxenExternalExecutableHolder 
{
	/**
	 * The value stays null until a call assigns it, so check for null before use.
	 */
	public IKxenExternalExecutable value = null;
}
