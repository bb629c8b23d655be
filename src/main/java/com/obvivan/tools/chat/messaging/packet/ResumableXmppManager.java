/*
 * Singleton form of the XMPP manager that adds stream management. login wraps loginByJid with a
 * static in-progress flag. resumeStream either resumes the saved session or enables a resumable
 * one, then pauses for the server's reply. The overrides only make inherited methods public.
 */
package com.obvivan.tools.chat.messaging.packet;

import android.content.Context;
import android.util.Log;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.muc.MultiUserChat;

import com.obvivan.tools.chat.account.AccountPrefs;
import com.obvivan.tools.chat.account.XmppLog;
import com.obvivan.tools.chat.messaging.listener.MessageHandler;

public class ResumableXmppManager extends BaseXmppManager {

	private static boolean loggingIn;

	private static ResumableXmppManager instance;

	public static synchronized ResumableXmppManager getInstance() {
		if (instance == null) {
			instance = new ResumableXmppManager();
		}
		return instance;
	}

	private MessageHandler callback;

	public boolean login(String jid, String password, Context context) {
		synchronized (this) {
			// The flag is cleared once loginByJid returns. callback is whatever setCallback last
			// stored, or null if it was never called.
			loggingIn = true;
			boolean ret = loginByJid(jid, password, context, callback);
			loggingIn = false;
			return ret;
		}
	}

	@Override
	public void rejoinRooms(Context context) {
		super.rejoinRooms(context);
	}

	@Override
	public boolean isLoggedIn() {
		return super.isLoggedIn();
	}

	@Override
	public void reconnect() {
		super.reconnect();
	}

	public boolean isLoggingIn() {
		return loggingIn;
	}

	@Override
	public void resumeStream(Context context) {

		try {
			String sessionId = AccountPrefs.getSessionId(context);
			XmppLog.log("流恢复相关　sessionId　＝　" + sessionId);
			// With a saved session id, it sends a resume that names that id and reports zero
			// handled stanzas (h="0"). Otherwise it asks to enable a resumable stream.
			if (sessionId != null) {
				CustomPacket resume = new CustomPacket("resume", "urn:xmpp:sm:3");
				resume.addAttribute("h", String.valueOf(0));
				resume.addAttribute("previd", sessionId);
				this.connection.sendPacket(resume);
			} else {
				CustomPacket enable = new CustomPacket("enable", "urn:xmpp:sm:3");
				enable.addAttribute("resume", "true");
				this.connection.sendPacket(enable);
			}
			// give the server time to answer the stream management request
			synchronized (this) {
				// wait releases this object's lock for up to 3000 ms, so other synchronized calls
				// on the manager can run during the pause. A notify on this instance ends the
				// pause early.
				this.wait(3000);
			}
		} catch (Exception e) {
			Log.e("Error", e.toString());
		}
	}

	public void setCallback(MessageHandler callback) {
		this.callback = callback;
	}

	@Override
	public void logout(Context context) {
		super.logout(context);
	}

	@Override
	public boolean sendPacket(Packet p) {
		return super.sendPacket(p);
	}

	@Override
	public Chat createChat2(String jid, MessageListener callback) {
		return super.createChat2(jid, callback);
	}

	@Override
	public MultiUserChat joinRoom(String roomName, Context context) {
		return super.joinRoom(roomName, context);
	}
}
