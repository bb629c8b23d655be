/*
 * Packet filter that lets every packet through; it stores the manager it was built with but never
 * reads it.
 */
package com.obvivan.tools.chat.messaging.packet;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

class AcceptAllFilter implements PacketFilter {

    final BaseXmppManager session;

    AcceptAllFilter(BaseXmppManager session) {
        this.session = session;
    }

    @Override
    public boolean accept(Packet packet) {
        return true;
    }


}
