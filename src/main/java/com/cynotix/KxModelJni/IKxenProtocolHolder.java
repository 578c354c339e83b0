package com.cynotix.KxModelJni;

// valueClass indicatif de la classe de l'interface a utiliser
public final class IKxenProtocolHolder 
{
	/**
	 * The value starts as null until a call fills it.
	 */
	public IKxenProtocol value = null;
}
