/*
 * Owns one Smack XMPPConnection and the steps that bring it into a logged-in state. A static block
 * runs once, registering IQ and extension parsers and setting global Smack timeouts before any
 * connection exists. getConnection builds the connection lazily from a fixed configuration. login
 * then wires send, receive and connection listeners, connects, authenticates, turns on automatic
 * delivery receipts, resumes or enables stream resumption and announces presence. Joined rooms are
 * cached in a static map that joinRoom fills, rejoinRooms retries and disconnect resets. Methods
 * that use the connection field directly expect login to have created it first.
 */
package com.obvivan.tools.chat.xmpp.connection;

import android.content.Context;
import android.util.Log;

import com.obvivan.tools.chat.account.AccountPrefs;
import com.obvivan.tools.chat.account.XmppLog;
import com.obvivan.tools.chat.messaging.listener.ConnectionStatusListener;
import com.obvivan.tools.chat.messaging.listener.MessageDispatcher;
import com.obvivan.tools.chat.messaging.listener.MessageHandler;
import com.obvivan.tools.chat.messaging.listener.SentMessageListener;
import com.obvivan.tools.chat.messaging.packet.CustomPacket;

import java.util.ArrayList;
import java.util.HashMap;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.carbons.Carbon;
import org.jivesoftware.smackx.entitycaps.provider.CapsExtensionProvider;
import org.jivesoftware.smackx.forward.Forwarded;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.packet.Version;
import org.jivesoftware.smackx.ping.provider.PingProvider;
import org.jivesoftware.smackx.provider.DelayInfoProvider;
import org.jivesoftware.smackx.provider.DiscoverInfoProvider;
import org.jivesoftware.smackx.provider.DiscoverItemsProvider;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.xmlpull.v1.XmlPullParser;

public abstract class XmppSessionBase
{
    /**
     * Null until getConnection runs and again after disconnect; resumeStream, removeListeners,
     * sendPacket and disconnect dereference it directly and catch the resulting exception.
     */
    XMPPConnection connection = null;
    /**
     * The three listener fields are kept so removeListeners can detach them before a new login
     * adds fresh ones, preventing duplicate callbacks.
     */
    private ConnectionStatusListener connectionListener = null;
    private MessageDispatcher packetListener = null;
    private SentMessageListener sendingListener = null;
    /**
     * Keyed by the room name as given to joinRoom, not the full room address; static, so it is
     * shared by every instance.
     */
    private static HashMap<String, MultiUserChat> chatRooms;
    
    static
    {
        // Parsers are registered at class load so that stanzas arriving on the first connection
        // can already be parsed; the 30000 ms reply timeout is later used as the room join
        // timeout.
        XmppSessionBase.registerProviders();
        System.setProperty("smack.debuggerClass", "org.jivesoftware.smack.debugger.ConsoleDebugger");
        SmackConfiguration.setPacketReplyTimeout(30000);
        SmackConfiguration.setKeepAliveInterval(0);
        XmppSessionBase.chatRooms = new HashMap<String, MultiUserChat>();
    }

    static void registerProviders()
    {
        final ProviderManager pm = ProviderManager.getInstance();
        pm.addIQProvider("query", "http://jabber.org/protocol/disco#info", new DiscoverInfoProvider());
        pm.addIQProvider("query", "http://jabber.org/protocol/disco#items", new DiscoverItemsProvider());
        pm.addExtensionProvider("delay", "", new DelayInfoProvider());
        pm.addExtensionProvider("", "jabber:x:delay", new DelayInfoProvider());
        pm.addIQProvider("query", "jabber:iq:version", Version.class);
        pm.addExtensionProvider("forwarded", "", new Forwarded.Provider());
        pm.addExtensionProvider("sent", "", new Carbon.Provider());
        pm.addExtensionProvider("received", "", new Carbon.Provider());
        pm.addExtensionProvider("received", "", new DeliveryReceipt.Provider());
        pm.addExtensionProvider("request", "", new DeliveryReceiptRequest.Provider());
        pm.addIQProvider("ping", "", new PingProvider());
        pm.addExtensionProvider("", "http://jabber.org/protocol/caps", new CapsExtensionProvider());
        registerDefaultExtensions();
    }
    
    public static void registerDefaultExtensions() {
        registerExtension("", "");
        registerExtension("", "");
        registerExtension("", "");
        registerExtension("", "");
        registerExtension("", "");
        registerExtension("", "");
    }
    
    /**
     * Each registered parser turns the element into a CustomPacket carrying the captured name and
     * namespace plus every attribute of the start tag; child content is not read.
     */
    private static void registerExtension(final String name, final String namespace) {
        ProviderManager.getInstance().addExtensionProvider(name, namespace, new PacketExtensionProvider() {
            public PacketExtension parseExtension(final XmlPullParser parser) throws Exception {
                final CustomPacket ext = new CustomPacket(name, namespace);
                for (int i = 0; i < parser.getAttributeCount(); ++i) {
                    ext.addAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
                return ext;
            }
        });
    }
    
    /**
     * Synchronized so concurrent callers get the same connection; it stays until disconnect sets
     * the field back to null.
     */
    protected synchronized XMPPConnection getConnection() {
        if (this.connection == null) {
            this.connection = new XMPPConnection(this.createConfiguration());
        }
        return this.connection;
    }
    
    /**
     * Automatic reconnection and automatic presence are off because login performs both steps
     * itself, sending presence only after resumeStream; TLS is required.
     */
    private synchronized ConnectionConfiguration createConfiguration() {
        final ConnectionConfiguration config = new ConnectionConfiguration("xmpp.example", 5222);
        config.setReconnectionAllowed(false);
        config.setSendPresence(false);
        config.setCompressionEnabled(false);
        config.setDebuggerEnabled(false);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        return config;
    }
    
    protected boolean login(final String user, final String password, final Context context, final MessageHandler loginCallback) {
        synchronized (this) {
            try {
                XmppLog.log("");
                // An authenticated session returns true at once, leaving the existing listeners
                // untouched.
                if (this.isLoggedIn()) {
                    XmppLog.log("");
                    return true;
                }
                final XMPPConnection conn = this.getConnection();
                // Detaches the previous login's listeners first so that repeated logins do not
                // stack handlers on the same connection.
                this.removeListeners();
                this.sendingListener = new SentMessageListener(context);
                conn.addPacketSendingListener(this.sendingListener, new PacketFilter() {
                    public boolean accept(final Packet packet) {
                        return true;
                    }
                });
                this.packetListener = new MessageDispatcher(context, loginCallback);
                conn.addPacketListener(this.packetListener, new PacketFilter() {
                    public boolean accept(final Packet packet) {
                        return true;
                    }
                });
                // A connection that is still open is dropped so that connect starts a fresh
                // stream.
                if (conn.isConnected()) {
                    try {
                        conn.disconnect();
                    }
                    catch (Exception e) {
                        Log.e("Error", e.toString());
                    }
                }
                // Connect errors are only logged; the later steps then fail, and the method
                // returns false either through isLoggedIn or the outer catch.
                try {
                    conn.connect();
                }
                catch (XMPPException e2) {
                    XmppLog.log("" + e2.toString());
                }
                XmppLog.log("" + conn.isConnected());
                // The status listener is always created but registered only on a connected
                // connection.
                this.connectionListener = new ConnectionStatusListener(context);
                if (conn.isConnected()) {
                    conn.addConnectionListener(this.connectionListener);
                }
                if (!conn.isAuthenticated()) {
                    try {
                        // Logs in with the resource "demo"; authentication errors are only logged
                        // and show up as a false result.
                        conn.login(user, password, "demo");
                    }
                    catch (XMPPException e2) {
                        XmppLog.log("" + e2.toString());
                    }
                }
                XmppLog.log("" + conn.isAuthenticated());
                try {
                    // Loading the class runs its static initializer before receipts and presence
                    // are set up.
                    Class.forName("org.jivesoftware.smackx.ServiceDiscoveryManager");
                }
                catch (ClassNotFoundException e3) {
                    Log.e("Error", e3.toString());
                }
                DeliveryReceiptManager.getInstanceFor(conn).enableAutoReceipts();
                // A virtual call, so the XmppSession override runs; it may block for up to 3
                // seconds.
                this.resumeStream(context);
                conn.sendPacket(new Presence(Presence.Type.available));
                XmppLog.log("" + this.isLoggedIn());
                // The result is whatever authentication state holds after all steps, not whether
                // each step succeeded.
                return this.isLoggedIn();
            }
            catch (Exception e4) {
                XmppLog.log("" + e4.toString());
                XmppLog.log("" + this.isLoggedIn());
                return false;
            }
        }
    }
    
    /**
     * A null connection throws inside the try and is only logged, so callers never see a failure.
     */
    public void resumeStream(final Context context) {
        try {
            // Resume the stored stream if there is one, otherwise ask the server to enable resumption
            final String streamId = AccountPrefs.getSessionId(context);
            XmppLog.log("" + streamId);
            if (streamId != null) {
                final CustomPacket resumePacket = new CustomPacket("resume", "");
                resumePacket.addAttribute("", String.valueOf(0));
                resumePacket.addAttribute("previd", streamId);
                this.connection.sendPacket(resumePacket);
            }
            else {
                final CustomPacket enablePacket = new CustomPacket("enable", "");
                enablePacket.addAttribute("resume", "true");
                this.connection.sendPacket(enablePacket);
            }
            synchronized (this) {
                // Waits up to 3 seconds unless something notifies this object; wait releases the
                // monitor meanwhile, so during login other synchronized calls can enter.
                this.wait(3000L);
            }
        }
        catch (Exception e) {
            Log.e("Error", e.toString());
        }
    }
    
    /**
     * Once this finishes, the next getConnection builds a new connection. Because the stored
     * session id is cleared, the next resumeStream sends an enable request rather than a resume.
     */
    protected void disconnect(final Context context) {
        try {
            this.connection.disconnect();
        }
        catch (Exception e) {
            Log.e("Error", e.toString());
        }
        this.connection = null;
        AccountPrefs.saveSessionId(context, null);
        // A new map replaces the old one, so rejoinRooms has nothing left to rejoin after a
        // disconnect.
        XmppSessionBase.chatRooms = new HashMap<String, MultiUserChat>();
    }
    
    /**
     * Each removal has its own try, so one failure does not skip the others; a listener whose
     * removal throws keeps its field value.
     */
    private void removeListeners() {
        try {
            this.connection.removeConnectionListener(this.connectionListener);
            this.connectionListener = null;
        }
        catch (Exception e) {
            Log.e("Error", e.toString());
        }
        try {
            this.connection.removePacketListener(this.packetListener);
            this.packetListener = null;
        }
        catch (Exception e) {
            Log.e("Error", e.toString());
        }
        try {
            this.connection.removePacketSendingListener(this.sendingListener);
            this.sendingListener = null;
        }
        catch (Exception e) {
            Log.e("Error", e.toString());
        }
    }
    
    /**
     * Reports false when there is no connection, so it is safe to call before the first login.
     */
    protected boolean isLoggedIn() {
        return this.connection != null && this.connection.isAuthenticated();
    }
    
    /**
     * Runs on a new thread so the network write never blocks the caller; nothing is sent unless
     * the singleton reports being logged in.
     */
    public void sendKeepAlive() {
        new Thread() {
            @Override
            public void run() {
                if (XmppSession.getInstance().isLoggedIn()) {
                    XmppSessionBase.this.connection.sendPacket(new CustomPacket("", ""));
                }
            }
        }.start();
    }
    
    /**
     * Any exception, including a null connection, becomes false; nothing propagates.
     */
    protected boolean sendPacket(final Packet packet) {
        try {
            this.connection.sendPacket(packet);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }
    
    protected Chat createChat(final String jid, final MessageListener messageListener) {
        Chat newChat = null;
        try {
            if (this.connection != null) {
                newChat = this.connection.getChatManager().createChat(jid + "@" + this.connection.getServiceName(), messageListener);
            }
        }
        catch (Exception e) {
            Log.e("Error", e.toString());
        }
        return newChat;
    }
    
    /**
     * A cached room is rejoined only if it is no longer joined. A new room is created on the
     * singleton's connection, asks for at most one history stanza and is cached only after the
     * join succeeds. Any failure returns null.
     */
    protected MultiUserChat joinRoom(final String chatRoom, final Context context) {
        MultiUserChat multiUserChat = null;
        try {
            if (XmppSessionBase.chatRooms == null) {
                XmppSessionBase.chatRooms = new HashMap<String, MultiUserChat>();
            }
            if (XmppSessionBase.chatRooms.get(chatRoom) != null) {
                multiUserChat = XmppSessionBase.chatRooms.get(chatRoom);
                if (!multiUserChat.isJoined()) {
                    multiUserChat.join(AccountPrefs.getJid(context), "", new DiscussionHistory(), SmackConfiguration.getPacketReplyTimeout());
                }
            }
            else {
                final XMPPConnection connection = XmppSession.getInstance().getConnection();
                multiUserChat = new MultiUserChat(connection, chatRoom + "" + connection.getServiceName());
                final DiscussionHistory history = new DiscussionHistory();
                history.setMaxStanzas(1);
                multiUserChat.join(AccountPrefs.getJid(context), "", history, SmackConfiguration.getPacketReplyTimeout());
                XmppSessionBase.chatRooms.put(chatRoom, multiUserChat);
            }
        }
        catch (Exception e) {
            Log.e("Error", e.toString());
            multiUserChat = null;
        }
        return multiUserChat;
    }
    
    protected void rejoinRooms(final Context context) {
        try {
            if (XmppSessionBase.chatRooms == null) {
                XmppSessionBase.chatRooms = new HashMap<String, MultiUserChat>();
            }
            // The keys are copied because the loop removes and re-adds map entries while
            // iterating.
            for (final Object key : new ArrayList<String>(XmppSessionBase.chatRooms.keySet())) {
                final String chatRoom = key.toString();
                if (!XmppSessionBase.chatRooms.get(chatRoom).isJoined()) {
                    // Removing the entry forces joinRoom down its create-new path; if that returns
                    // null, the old object is put back so the room is retried next time.
                    final MultiUserChat multiUserChat = XmppSessionBase.chatRooms.remove(chatRoom);
                    if (this.joinRoom(chatRoom, context) == null) {
                        XmppSessionBase.chatRooms.put(chatRoom, multiUserChat);
                    }
                }
            }
        }
        catch (Exception e) {
            Log.e("Error", e.toString());
        }
    }
}
