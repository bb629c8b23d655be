/*
 * Keeps one shared XMPP session for the app by adding a lazily created singleton, a
 * login-in-progress flag and a stored login callback on top of XmppSessionBase. The login callback
 * is read only when login runs and is passed into the base login, so setLoginCallback must be
 * called first. Most other overrides just delegate and make protected base methods public, while
 * resumeStream repeats the base stream-resumption logic.
 */
package com.obvivan.tools.chat.xmpp.connection;

import android.content.Context;
import android.util.Log;

import com.obvivan.tools.chat.account.AccountPrefs;
import com.obvivan.tools.chat.account.XmppLog;
import com.obvivan.tools.chat.messaging.listener.MessageHandler;
import com.obvivan.tools.chat.messaging.packet.CustomPacket;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class XmppSession extends XmppSessionBase {
    private MessageHandler loginCallback;
    /**
     * Static, so the flag is shared across instances; the singleton is the only instance made
     * here.
     */
    private static boolean loggingIn;
    private static XmppSession instance;

    static {
        XmppSession.loggingIn = false;
        XmppSession.instance = null;
    }

    /**
     * Synchronized on the class so that two threads calling this at once cannot each create a
     * session.
     */
    public static synchronized XmppSession getInstance() {
        if (XmppSession.instance == null) {
            XmppSession.instance = new XmppSession();
        }
        return XmppSession.instance;
    }

    /**
     * The flag stays true only while the base login runs; the base login catches Exception itself,
     * so normally the flag is reset before returning.
     */
    public boolean login(final String user, final String password, final Context context) {
        synchronized (this) {
            XmppSession.loggingIn = true;
            final boolean result = super.login(user, password, context, this.loginCallback);
            XmppSession.loggingIn = false;
            return result;
        }
    }

    /**
     * Takes effect on the next login, where it is handed to the new MessageDispatcher; a login
     * already under way keeps the callback it started with.
     */
    public void setLoginCallback(final MessageHandler loginCallback) {
        this.loginCallback = loginCallback;
    }

    public boolean isLoggingIn() {
        return XmppSession.loggingIn;
    }

    /**
     * Makes the protected base check public; the disconnect, sendPacket, createChat, joinRoom and
     * rejoinRooms overrides below do the same and only delegate.
     */
    @Override
    public boolean isLoggedIn() {
        return super.isLoggedIn();
    }

    @Override
    public void disconnect(final Context context) {
        super.disconnect(context);
    }

    @Override
    public void resumeStream(final Context context) {
        try {
            final String streamId = AccountPrefs.getSessionId(context);
            XmppLog.log("" + streamId);
            // A stored session id means a stream to resume; without one the server is asked to
            // enable resumption for this stream.
            if (streamId != null) {
                final CustomPacket resumePacket = new CustomPacket("resume", "");
                resumePacket.addAttribute("", String.valueOf(0));
                resumePacket.addAttribute("previd", streamId);
                this.connection.sendPacket(resumePacket);
            } else {
                final CustomPacket enablePacket = new CustomPacket("enable", "");
                enablePacket.addAttribute("resume", "true");
                this.connection.sendPacket(enablePacket);
            }
            synchronized (this) {
                // Waits up to 3 seconds; wait releases this object's monitor meanwhile, including
                // the hold that login has taken.
                this.wait(3000L);
            }
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
    }

    @Override
    public void sendKeepAlive() {
        super.sendKeepAlive();
    }

    @Override
    public boolean sendPacket(final Packet packet) {
        return super.sendPacket(packet);
    }

    @Override
    public Chat createChat(final String jid, final MessageListener messageListener) {
        return super.createChat(jid, messageListener);
    }

    @Override
    public MultiUserChat joinRoom(final String chatRoom, final Context context) {
        return super.joinRoom(chatRoom, context);
    }

    @Override
    public void rejoinRooms(final Context context) {
        super.rejoinRooms(context);
    }
}
