package com.cynotix.KxModelJni;

/**
 * Callbacks a store receives through setContext and hands to native code inside a context wrapper.
 */
public interface IKxenContext
{
int userMessage( String sFormatedMessage , String sTitle , int iMessageType );
int userConfirm( String sMessage , String sWhat , BooleanHolder pbResult );
int userAskOne( String sMessage , String sWhat , boolean bHideResponse , StringHolder pbResult );
int stopCallBack( String sMessage , BooleanHolder bStopRequested );
}
