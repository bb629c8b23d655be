/*
 * Accepts every packet unconditionally; the stored session is never consulted, so the filter
 * matches all traffic.
 */
package com.obvivan.tools.chat.messaging.packet;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

class PassThroughFilter implements PacketFilter {

    final BaseXmppManager session;

    PassThroughFilter(BaseXmppManager session) {
        this.session = session;
    }
    @Override
    public boolean accept(Packet packet) {
        return true;
    }

}
