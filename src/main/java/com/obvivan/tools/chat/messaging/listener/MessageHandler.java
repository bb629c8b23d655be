/*
 * Callback for each chat message that passes MessageDispatcher.deliver's filters.
 */
package com.obvivan.tools.chat.messaging.listener;

import org.jivesoftware.smack.packet.Message;

public interface MessageHandler {
    public void handleMessage(Message message);
}
