package com.obvivan.tools.chat.messaging.packet;

/**
 * Asks the server (via Stream Acknowledgements in the StreamManagement Protocol)
 * if it is still alive and handling our packets.
 *
 */
class KeepAliveRequester extends Thread {

    final BaseXmppManager session;

    KeepAliveRequester( final BaseXmppManager session) {
        this.session = session;
    }

    @Override
    public void run() {

        // Sends a stream-management "r" request only while logged in. The server's "a" reply
        // reaches MessageDispatcher.
        if(ResumableXmppManager.getInstance().isLoggedIn()) {
            // Send a 'request ack' to the server
            session.connection.sendPacket(new CustomPacket("r","urn:xmpp:sm:3"));
        }

    }

}
