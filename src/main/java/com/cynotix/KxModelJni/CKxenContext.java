/*
 * Default context callbacks that print each request and its arguments to standard error and answer
 * without asking anyone. Every confirmation is answered yes, every question gets the same fixed
 * text, and a stop is never requested. Every callback returns 0.
 */
package com.cynotix.KxModelJni;

public class CKxenContext implements IKxenContext{
	@Override
	public int userMessage(String iSource, String iMessage, int iLevel) {
		StringBuffer l = new StringBuffer();
		l.append("CKxenContext::userMessage, ");
		l.append("[iSource: " + iSource + "], ");
		l.append("[iMessage: " + iMessage + "], ");
		l.append("[iLevel: " + iLevel + "] ");
		System.err.println(l.toString());
		return 0;
	}

	@Override
	public int userConfirm(String iSource, String iPrompt,
			BooleanHolder oAnswer) {
		StringBuffer l = new StringBuffer();
		l.append("CKxenContext::userConfirm, ");
		l.append("[iSource: " + iSource + "], ");
		l.append("[iPrompt: " + iPrompt + "] ");
		System.err.println(l.toString());
		
		// Every confirmation is accepted, so an operation that asks for approval always goes
		// ahead.
		oAnswer.value=true;
		return 0;
	}

	@Override
	public int userAskOne(String iSource, String iPrompt, boolean iHidden,
			StringHolder oAnswer) {
		StringBuffer l = new StringBuffer();
		l.append("CKxenContext::userAskOne, ");
		l.append("[iSource: " + iSource + "], ");
		l.append("[iPrompt: " + iPrompt + "], ");
		l.append("[iHidden: " + iHidden + "] ");
		System.err.println(l.toString());
		
		// The same placeholder answer is given whatever the prompt, and even when iHidden is true.
		oAnswer.value="Default Implementation";
		return 0;
	}

	@Override
	public int stopCallBack(String iSource, BooleanHolder oStopOperation) {
		StringBuffer l = new StringBuffer();
		l.append("CKxenContext::stopCallBack, ");
		l.append("[iSource: " + iSource + "] ");
		System.err.println(l.toString());
		// Never asks for a stop, so an operation that checks this callback runs to its end.
		oStopOperation.value=false;
		return 0;
	}
}
