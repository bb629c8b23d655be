/*
 * Sets up and drives one Smack XMPP connection for the chat client. A static block registers
 * packet parsers and global Smack settings before any connection exists. getConnection lazily
 * builds the connection from stored settings. loginByJid attaches listeners, connects,
 * authenticates, asks the subclass to resume or enable the stream, then announces presence. Joined
 * group rooms live in a static map keyed by room name, which joinRoom fills, rejoinRooms repairs
 * and logout clears. Most operations catch and log exceptions and report failure as false or null
 * instead of throwing.
 */
package com.obvivan.tools.chat.messaging.packet;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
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

import com.obvivan.tools.base.util.prefs.SpUtil;
import com.obvivan.tools.chat.account.AccountPrefs;
import com.obvivan.tools.chat.account.XmppLog;
import com.obvivan.tools.chat.messaging.listener.ConnectionStatusListener;
import com.obvivan.tools.chat.messaging.listener.MessageDispatcher;
import com.obvivan.tools.chat.messaging.listener.MessageHandler;
import com.obvivan.tools.chat.messaging.listener.SentMessageListener;

/**
 * Subclasses supply resumeStream, which loginByJid calls after authentication and before it sends
 * presence.
 */
public abstract class BaseXmppManager {

	static {
		// Parsers must be registered before any connection reads stanzas, so this runs when the
		// class is loaded.
		registerProviders();
		// The debugger that setDebuggerEnabled turns on: the served Smack's console one (its
		// default would be a desktop window).
		System.setProperty("smack.debuggerClass", "org.jivesoftware.smack.debugger.ConsoleDebugger");
		// The reply timeout is in milliseconds (30 s), and joinRoom reuses it as the room join
		// timeout.
		SmackConfiguration.setPacketReplyTimeout(30000);
		SmackConfiguration.setKeepAliveInterval(0);
		// The roomChats declaration below has no initializer, so this assignment is the value left
		// after class loading.
		roomChats = new HashMap<>();
	}

	/**
	 * Registers the stream management (urn:xmpp:sm:3) elements with a {@link CustomExtensionProvider}.
	 */
	public static void addStreamManagementProviders() {
		addStreamProvider("sm", "urn:xmpp:sm:3");
		addStreamProvider("r", "urn:xmpp:sm:3");
		addStreamProvider("a", "urn:xmpp:sm:3");
		addStreamProvider("enabled", "urn:xmpp:sm:3");
		addStreamProvider("resumed", "urn:xmpp:sm:3");
		addStreamProvider("failed", "urn:xmpp:sm:3");
	}

	static void registerProviders() {
		final ProviderManager pm = ProviderManager.getInstance();
		// Each registration maps an element name and namespace pair to the parser used for
		// matching incoming stanzas.
		pm.addIQProvider("query", "http://jabber.org/protocol/disco#info", new DiscoverInfoProvider());
		pm.addIQProvider("query", "http://jabber.org/protocol/disco#items", new DiscoverItemsProvider());
		// XEP 0203
		pm.addExtensionProvider("delay", "urn:xmpp:delay", new DelayInfoProvider());
		// XEP 0091
		pm.addExtensionProvider("x", "jabber:x:delay", new DelayInfoProvider());

		pm.addIQProvider("query", "jabber:iq:version", Version.class);
		pm.addExtensionProvider("forwarded", "urn:xmpp:forward:0", new Forwarded.Provider());
		pm.addExtensionProvider("sent", "urn:xmpp:carbons:2", new Carbon.Provider());
		pm.addExtensionProvider("received", "urn:xmpp:carbons:2", new Carbon.Provider());
		// The two "received" registrations differ in namespace, so carbons and delivery receipts
		// each keep their own parser.
		pm.addExtensionProvider("received", "urn:xmpp:receipts", new DeliveryReceipt.Provider());
		pm.addExtensionProvider("request", "urn:xmpp:receipts", new DeliveryReceiptRequest.Provider());
		pm.addIQProvider("ping", "urn:xmpp:ping", new PingProvider());
		// entity capabilities
		pm.addExtensionProvider("c", "http://jabber.org/protocol/caps", new CapsExtensionProvider());

		// StreamManagement
		addStreamManagementProviders();
	}

	/**
	 * Package-visible so the subclass can send stream management packets on it. It is null until
	 * getConnection runs and again after logout.
	 */
	XMPPConnection connection = null;

	private ConnectionStatusListener connectionListener = null;

	private MessageDispatcher packetListener = null;

	private SentMessageListener sendingListener = null;

	/**
	 * Static, so every manager instance shares one room map. Keys are bare room names without the
	 * service part.
	 */
	private static HashMap<String, MultiUserChat> roomChats;

	/**
	 * Each removal has its own try, so one failing call does not skip the others. A field is
	 * cleared only when its removal did not throw.
	 */
	private void removeListeners() {
		try {
			this.connection.removeConnectionListener(this.connectionListener);

			this.connectionListener = null;

		} catch (Exception e) {
			Log.e("Error", e.toString());
		}
		try {
			this.connection.removePacketListener(this.packetListener);

			this.packetListener = null;
		} catch (Exception e) {
			Log.e("Error", e.toString());
		}
		try {
			this.connection.removePacketSendingListener(this.sendingListener);

			this.sendingListener = null;
		} catch (Exception e) {
			Log.e("Error", e.toString());
		}
	}

	private synchronized ConnectionConfiguration createConfiguration(Context context) {
		// The server's address comes from the settings "xmpp_host" and "xmpp_port"; the XMPP domain
		// stays im.chatservice.example.
		ConnectionConfiguration config = new ConnectionConfiguration(SpUtil.getString2(context, "xmpp_host", "im.chatservice.example"),
				SpUtil.getInt2(context, "xmpp_port", 5222), "im.chatservice.example");
		// A trust store file in the setting "xmpp_truststore" replaces the system's certificates.
		String truststore = SpUtil.getString2(context, "xmpp_truststore", null);
		if (truststore != null) {
			config.setTruststorePath(truststore);
		}

		// Automatic reconnection is off; reconnect() starts a KeepAliveRequester instead.
		config.setReconnectionAllowed(false);
		// No presence goes out on login; loginByJid sends an available presence itself after
		// resumeStream.
		config.setSendPresence(false);
		config.setCompressionEnabled(false);
		config.setDebuggerEnabled(false);
		// TLS is mandatory, so connecting fails against a server that does not offer it.
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
		return config;
	}

	/**
	 * Builds the connection once and reuses it. After logout sets it to null, the next call reads
	 * the settings again.
	 */
	protected synchronized XMPPConnection getConnection(Context context) {
		if (this.connection == null) {
			ConnectionConfiguration config = createConfiguration(context);
			this.connection = new XMPPConnection(config);
		}
		return this.connection;
	}

	protected boolean isLoggedIn() {
		return (this.connection != null) && (this.connection.isAuthenticated());
	}

	public void reconnect() {
		new KeepAliveRequester(this).start();
	}

	public abstract void resumeStream(Context context);

	protected void rejoinRooms(Context context) {
		try {
			if (roomChats == null) {
				roomChats = new HashMap<>();
			}
			// iterate over a copy, joinRoom modifies the map
			for (Object o : new ArrayList<>(roomChats.keySet())) {
				String rn = o.toString();
				MultiUserChat muc = roomChats.get(rn);
				// Only rooms that have dropped out are touched. Removing the entry first makes
				// joinRoom take its new-room path, which builds a fresh MultiUserChat and stores
				// it on success.
				if (!muc.isJoined()) {
					roomChats.remove(rn);
					// a failed join keeps the room, so the next check tries it again
					if (joinRoom(rn, context) == null) {
						roomChats.put(rn, muc);
					}
				}
			}
		} catch (Exception e) {
			Log.e("Error", e.toString());
		}
	}

	private static void addStreamProvider(String elementName, String namespace) {
		final ProviderManager pm = ProviderManager.getInstance();
		pm.addExtensionProvider(elementName, namespace, new CustomExtensionProvider(elementName, namespace));
	}

	/**
	 * Returns true at once when already authenticated, without replacing listeners. Otherwise it
	 * drops the old listeners and registers new ones before connecting, so stanzas sent and
	 * received during connect and login are seen. It then connects, logs in with resource "demo"
	 * and returns isLoggedIn(). Connect and login errors are logged rather than rethrown, and any
	 * other exception makes the result false.
	 */
	protected boolean loginByJid(String jid, String password, Context context, MessageHandler callback) {
		synchronized (this) {
			try {
				synchronized (this) {
					XmppLog.log("loginByJid:开始尝试登录");
					if (!isLoggedIn()) {
						getConnection(context);
						removeListeners();

						this.sendingListener = new SentMessageListener(context);
						this.connection.addPacketSendingListener(this.sendingListener, new AcceptAllFilter(this));

						this.packetListener = new MessageDispatcher(context, callback);
						this.connection.addPacketListener(this.packetListener, new PassThroughFilter(this));

						// A live but unauthenticated connection is dropped so the login starts on
						// a new stream.
						if (this.connection.isConnected()) {
							try {
								this.connection.disconnect();
							} catch (Exception e) {
								Log.e("Error", e.toString());
							}
						}
						try {
							this.connection.connect();
						} catch (XMPPException e) {
							XmppLog.log("登录流程异常 连接 ==> " + e.toString());
						}
						XmppLog.log("连接 ==> " + this.connection.isConnected());
						// The served Smack takes connection listeners only once connected.
						this.connectionListener = new ConnectionStatusListener(context);
						if (this.connection.isConnected()) {
							this.connection.addConnectionListener(this.connectionListener);
						}
						if (!this.connection.isAuthenticated()) {
							try {
								this.connection.login(jid, password, "demo");
							} catch (XMPPException e) {
								XmppLog.log("登录流程异常 登录 ==> " + e.toString());
							}
						}

						XmppLog.log("登录 ==> " + this.connection.isAuthenticated());
						try {
							// Loading the class runs its static initializer before receipts and
							// the stream request are set up.
							Class.forName("org.jivesoftware.smackx.ServiceDiscoveryManager");
						} catch (ClassNotFoundException e) {
							Log.e("Error", e.toString());
						}

						final DeliveryReceiptManager dm = DeliveryReceiptManager.getInstanceFor(this.connection);
						// Auto receipts answer incoming receipt requests on this connection.
						dm.enableAutoReceipts();

						// The stream management request must go out after authentication and
						// before the available presence.
						resumeStream(context);
						final Presence presence = new Presence(Presence.Type.available);
						this.connection.sendPacket(presence);
						XmppLog.log("登录流程结束 " + isLoggedIn());
						return isLoggedIn();
					} else {
						XmppLog.log("loginByJid:尝试登录中发现已登录，直接返回");
						return true;
					}
				}
			} catch (Exception e) {
				XmppLog.log("登录流程异常 " + e.toString());
			}
			XmppLog.log("登录异常后流程结束 " + isLoggedIn());
			return false;
		}
	}

	/**
	 * The connection is dropped even if disconnect throws. Clearing the saved session id makes the
	 * next resumeStream enable a new stream instead of resuming, and the room map is emptied.
	 */
	protected void logout(Context context) {
		try {
			this.connection.disconnect();
		} catch (Exception e) {
			Log.e("Error", e.toString());
		}
		this.connection = null;
		AccountPrefs.saveSessionId(context, null);
		roomChats = new HashMap<>();
	}

	/**
	 * A null connection raises an exception that is caught here, so the call yields false rather
	 * than throwing.
	 */
	protected boolean sendPacket(Packet p) {
		try {
			this.connection.sendPacket(p);
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	protected Chat createChat2(String jid, MessageListener callback) {
		try {
			if (this.connection == null) {
				return null;
			}
			// Appends the server's service name to the bare user name; for example, "alice"
			// becomes "alice@" followed by that name.
			return this.connection.getChatManager().createChat(jid + "@" + this.connection.getServiceName(), callback);
		} catch (Exception e) {
			Log.e("Error", e.toString());
		}
		return null;
	}

	/**
	 * A stored room is returned as is, after a rejoin with default history if it has left.
	 * Otherwise it joins roomName@muc.<service> on the singleton's connection, using the account
	 * JID as nickname and asking for one history stanza. A throwing join skips the put, so only
	 * joined rooms are stored and failure returns null.
	 */
	protected MultiUserChat joinRoom(String roomName, Context context) {
		try {

			if (roomChats == null) {
				roomChats = new HashMap<>();
			}
			if (roomChats.get(roomName) != null) {
				MultiUserChat muc = roomChats.get(roomName);
				if (!muc.isJoined()) {
					muc.join(AccountPrefs.getJid(context), "pwd", new DiscussionHistory(), SmackConfiguration.getPacketReplyTimeout());
				}
				return muc;
			} else {
				Connection con = ResumableXmppManager.getInstance().getConnection(context);
				MultiUserChat muc = new MultiUserChat(con, roomName + "@muc." + con.getServiceName());
				DiscussionHistory his = new DiscussionHistory();
				his.setMaxStanzas(1);
				muc.join(AccountPrefs.getJid(context), "pwd", his, SmackConfiguration.getPacketReplyTimeout());
				roomChats.put(roomName, muc);
				return muc;
			}
		} catch (Exception e) {
			Log.e("Error", e.toString());
		}
		return null;
	}
}
