/*
 * Callback contract a caller passes to CKxenStore.setContext, which wraps it natively. Replies
 * such as confirmations and stop requests come back through holder arguments.
 */
package com.cynotix.KxModelJni;

public interface IKxenContext
{
int userMessage( String sSource , String sMessage , int iLevel );
int userConfirm( String sSource , String sPrompt , BooleanHolder pbResult );
int userAskOne( String sSource , String sPrompt , boolean bHideResponse , StringHolder psResult );
int stopCallBack( String sSource , BooleanHolder bStopRequested );
}
