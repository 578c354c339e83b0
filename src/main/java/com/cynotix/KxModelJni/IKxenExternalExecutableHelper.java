/*
 * Turns a generic KxObject into the executable interface by wrapping it in a new
 * CKxenExternalExecutable.
 */
package com.cynotix.KxModelJni;

/* adaptation layer */
public class IKxenExternalExecutableHelper extends CKxenExternalExecutable {

	private IKxenExternalExecutableHelper()
	{
	}

	public static IKxenExternalExecutable narrow(final KxObject aPtr)
	{
		return new CKxenExternalExecutable(aPtr);
	}
}
