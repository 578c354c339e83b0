/*
 * Wraps any KxObject as a store in a new CKxenStore, without checking its ProgId.
 */
package com.cynotix.KxModelJni;

/* adaptation layer */
public class IKxenStoreHelper extends CKxenStore {

	private IKxenStoreHelper()
	{
	}

	public static IKxenStore narrow(KxObject ptr)
	{
		return new CKxenStore(ptr);
	}
}
