/*
 * Narrows a KxObject to a model. It throws an Error for any object whose ProgId is not
 * "Kxen.SimpleModel".
 */
package com.cynotix.KxModelJni;

/* adaptation layer */
public class IKxenModelHelper extends CKxenModel {

	private IKxenModelHelper()
	{
	}

	public static IKxenModel narrow(KxObject aPtr)
	{
		if (!aPtr.GetProgId().equals("Kxen.SimpleModel")) {
			throw new Error("IKxenModelHelper::narrow object is not a Model");
		}
		return new CKxenModel(aPtr);
	}
}
