package com.cynotix.KxModelJni;

/*
 * This interface is call on several occasions.  From error to
 * warning, its an openning to monitor the good health of the
 * .kxm file or engine.  Please read implementation. 
 */

public class _IKxenContextImplBase implements IKxenContext { 

 /**
  * Called by the kernel to show different kind of message to the user.
  * @param iSource Name of the class/procedure that call the message manager. 
  * @param iMessage Message described the situation that happen.
  * @param iLevel Message level From "Information" to "Error".
  * @return 0 on alright.
  */
  public int userMessage (String iSource, String iMessage, int iLevel){ 
    StringBuffer msg = new StringBuffer();
    msg.append("IKxenContextImplBase::userMessage, ");
    // Concatenation turns a null argument into the text "null", so a missing value is still
    // logged.
    msg.append("[iSource: " + iSource + "], ");
    msg.append("[iMessage: " + iMessage + "], ");
    msg.append("[iLevel: " + iLevel + "] ");
    // Every level goes to standard error unfiltered, and 0 is returned whatever the level.
    System.err.println(msg.toString());
    return 0;
  };
    
  /**
   * Called by the kernel to display a confirmation box to the user. 
   * @param iSource Name of the class/procedure that call the message manager. 
   * @param iPrompt Message to display to the user.
   * @param oValue Value of the answer. 
   * @return 0 on alright.
   */
  public int userConfirm (String iSource, String iPrompt, BooleanHolder oValue){
    StringBuffer msg = new StringBuffer();
    msg.append("IKxenContextImplBase::userConfirm, ");
    msg.append("[iSource: " + iSource + "], ");
    msg.append("[iPrompt: " + iPrompt + "] ");
    System.err.println(msg.toString());
    // Every confirmation is answered yes without asking anyone. A null holder throws
    // NullPointerException here.
    oValue.value = true;
    return 0;
  };  
  
  /**
   * Show a message to the user and return an implementation 
   * defined prompt. In addition, you need to take care that
   * password prompt are managed accordingly. 
   * @param iSource Name of the class/procedure that call the message manager. 
   * @param iPrompt Message to display to the user.
   * @param iHidden Whether the answer is hidden, as a password is. 
   * @param oAnswer The value written after the prompt.
   * @return 0 on alright.
   */
  public int userAskOne(String iSource, String iPrompt, boolean iHidden, StringHolder oAnswer){
    StringBuffer msg = new StringBuffer();
    msg.append("IKxenContextImplBase::userAskOne, ");
    msg.append("[iSource: " + iSource + "], ");
    msg.append("[iPrompt: " + iPrompt + "], ");
    msg.append("[iHidden: " + iHidden + "] ");
    System.err.println(msg.toString());
    // The same fixed text is returned for every prompt, whether iHidden is true or false; only the
    // flag is logged, never an answer.
    oAnswer.value = "Default Implementation";
    return 0;
  };

  /**
   * Called by the kernel to check if the operation as to be 
   * stopped. Very importatnt if you have a GUI to prompt
   * informations from the user. 
   * @param iSource Name of the class/procedure that call the message manager. 
   * @param oValue Should the operation be stopped ? 
   * @return 0 on alright.
   */
  public int stopCallBack (String iSource, BooleanHolder oValue){
    StringBuffer msg = new StringBuffer();
    msg.append("IKxenContextImplBase::stopCallBack, ");
    msg.append("[iSource: " + iSource + "] ");
    System.err.println(msg.toString());
    // The answer is always false, so the operation goes on; a subclass overrides this method to
    // stop it.
    oValue.value = false;     
    return 0;
  } ; 

}
