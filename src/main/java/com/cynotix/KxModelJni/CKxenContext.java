package com.cynotix.KxModelJni;

/**
 * Default context that writes every callback to standard error and answers without asking anyone.
 */
public class CKxenContext implements IKxenContext{
	@Override
	public int userMessage(String iById, String iMessage, int iSeverityLevel) {
		StringBuffer l = new StringBuffer();
		l.append("CKxenContext::userMessage, ");
		l.append("[iSource: " + iById + "], ");
		l.append("[iMessage: " + iMessage + "], ");
		l.append("[iLevel: " + iSeverityLevel + "] ");
		System.err.println(l.toString());
		return 0;
	}

	@Override
	public int userConfirm(String iById, String iMessage,
			BooleanHolder iGetAnswer) {
		StringBuffer l = new StringBuffer();
		l.append("CKxenContext::userConfirm, ");
		l.append("[iSource: " + iById + "], ");
		l.append("[iPrompt: " + iMessage + "] ");
		System.err.println(l.toString());
		
		// Always confirms, so every prompt is accepted.
		iGetAnswer.value=true;
		return 0;
	}

	@Override
	public int userAskOne(String iById, String iMessage, boolean iHidden,
			StringHolder iGetAnswer) {
		StringBuffer l = new StringBuffer();
		l.append("CKxenContext::userAskOne, ");
		l.append("[iSource: " + iById + "], ");
		l.append("[iPrompt: " + iMessage + "], ");
		l.append("[iHidden: " + iHidden + "] ");
		System.err.println(l.toString());
		
		// Returns a fixed placeholder, even when the prompt is marked hidden.
		iGetAnswer.value=new String("Default Implementation");
		return 0;
	}

	@Override
	public int stopCallBack(String iById, BooleanHolder iStopOperation) {
		StringBuffer l = new StringBuffer();
		l.append("CKxenContext::stopCallBack, ");
		l.append("[iSource: " + iById + "] ");
		System.err.println(l.toString());
		// Never asks for a stop, so an operation that checks this callback runs to its end.
		iStopOperation.value=false;
		return 0;
	}
}
