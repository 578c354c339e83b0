/*
 * Base KxObject that holds a native pointer and a ProgId. The pointer can be replaced only while
 * it is zero.
 */
package com.cynotix.KxModelJni;

public class ObjectImpl implements KxObject
{
	// valeur "utile" du pointeur
	private long	mCppPtr = 0;
	// valeur "utile" du progid de l'objet
	private String	mProgId = null;
	
	public ObjectImpl()
	{
	}

	public ObjectImpl(final KxObject pObj)
	{
		mCppPtr = pObj.GetCppPtr();
		mProgId = pObj.GetProgId();
	}

	public ObjectImpl(final long pCppPtr, final String pProgId)
	{
		mCppPtr = pCppPtr;
		mProgId = pProgId;
	}

	public long GetCppPtr()
	{
		return mCppPtr;
	}

	public String GetProgId()
	{
		return mProgId;
	}
	
	/**
	 * Throws an Error unconditionally.
	 */
	public void DeleteCppInstance()
	{
		throw new Error("ObjectImpl::DeleteCppInstance() ASSERT");
	}

	/**
	 * Throws unless the current pointer is 0. So 42 is accepted after ResetCppPtr, but setting 43
	 * over 42 throws.
	 */
	protected void SetCppPtr(final long pCppPtr)
	{
		if(0 != mCppPtr)
		{
			throw new Error("ObjectImpl::SetCppPtr() ASSERT");
		}
		mCppPtr = pCppPtr;
	}
	
	public void ResetCppPtr()
	{
		mCppPtr = 0;
	}
}
