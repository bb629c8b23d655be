package com.obvivan.tools.chat.messaging.listener;

import com.obvivan.tools.chat.messaging.packet.CustomPacket;
import com.obvivan.tools.chat.messaging.packet.ResumableXmppManager;

/**
 * Answers the server's ack request with the number of stanzas handled so far.
 */
class AckSenderThread extends Thread {

    final MessageDispatcher listener;
    AckSenderThread(final MessageDispatcher listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // An "a" element in urn:xmpp:sm:3 is the stream-management ack. Its h value is
        // inboundCount as read when this thread runs.
        final CustomPacket ack = new CustomPacket("a", "urn:xmpp:sm:3");
		ack.addAttribute("h", "" + MessageDispatcher.inboundCount);
        ResumableXmppManager.getInstance().sendPacket(ack);
    }
}
