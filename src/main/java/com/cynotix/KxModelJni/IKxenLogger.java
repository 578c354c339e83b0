/*
 * Callback contract that receives one log event as a topic, a message, a level and an id.
 */
package com.cynotix.KxModelJni;

public interface IKxenLogger
{
	public int logEvent(final String pTopic, final String pMessage, final int pLevel, final int pId);
};
