package com.cynotix.KxModelJni;

// IKxenErrorInfo is a structure returned in JAVA as an exception.
// it will return an IKxenErrorInfo which will be filled appropriately.
public final class IKxenErrorInfo extends java.lang.Exception
{

	public String mDescription 	= null;
	public String mHelpFile 	= null;
	public String mKeyword 		= null;
	public String mSource 		= null;

	public IKxenErrorInfo()
	{
		super();
	}

	public IKxenErrorInfo(final String aDescription, final String aHelpFile, final String aKeyword, final String aSource)
	{
		// The exception message is the four parts joined with no separator, and any null part
		// appears as "null" in the message.
		super(aDescription + aHelpFile + aKeyword + aSource);
		mDescription 	= aDescription;
		mHelpFile 		= aHelpFile;
		mKeyword 		= aKeyword;
		mSource 		= aSource;
	}
};
