package com.obvivan.tools.chat.xmpp.connection;

import android.content.Context;
import android.util.Log;

import com.obvivan.tools.chat.xmpp.listener.LoginCallback;
import com.obvivan.tools.chat.xmpp.util.CredentialStore;
import com.obvivan.tools.chat.xmpp.util.XmppLog;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class XmppSession extends XmppSessionBase {
    private LoginCallback loginCallback;
    private static boolean loggingIn;
    private static XmppSession instance;

    static {
        XmppSession.loggingIn = false;
        XmppSession.instance = null;
    }

    public static synchronized XmppSession getInstance() {
        if (XmppSession.instance == null) {
            XmppSession.instance = new XmppSession();
        }
        return XmppSession.instance;
    }

    public boolean login(final String user, final String password, final Context context) {
        synchronized (this) {
            XmppSession.loggingIn = true;
            final boolean result = super.login(user, password, context, this.loginCallback);
            XmppSession.loggingIn = false;
            return result;
        }
    }

    public void setLoginCallback(final LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public boolean isLoggingIn() {
        return XmppSession.loggingIn;
    }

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
            final String streamId = CredentialStore.loadSessionId(context);
            XmppLog.log("" + streamId);
            if (streamId != null) {
                final XmlElementPacket resumePacket = new XmlElementPacket("resume", "");
                resumePacket.setAttribute("", String.valueOf(0));
                resumePacket.setAttribute("previd", streamId);
                this.connection.sendPacket(resumePacket);
            } else {
                final XmlElementPacket enablePacket = new XmlElementPacket("enable", "");
                enablePacket.setAttribute("resume", "true");
                this.connection.sendPacket(enablePacket);
            }
            synchronized (this) {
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
