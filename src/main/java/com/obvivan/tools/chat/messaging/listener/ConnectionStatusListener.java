/*
 * Relays Smack connection events to the app as broadcasts, logging each event first. Only a close
 * caused by a stream conflict error goes out as "broadcast_tag_login". Every other close, each
 * reconnect countdown, each failed reconnect and a successful reconnect goes out as
 * "broadcast_tag_connect". Receivers get no detail beyond the action, so they must check the
 * connection state themselves.
 */
package com.obvivan.tools.chat.messaging.listener;

import android.content.Context;
import android.content.Intent;

import org.jivesoftware.smack.ConnectionListener;

import com.obvivan.tools.chat.account.XmppLog;

public class ConnectionStatusListener implements ConnectionListener {

	Context context;

	public ConnectionStatusListener(Context ctxt) {

		this.context = ctxt;
	}

	@Override
	public void connectionClosed() {
		XmppLog.log("ConnectionListener 连接监听:connectionClosed");
		Intent loginIntent =new Intent("broadcast_tag_connect");
		context.sendBroadcast(loginIntent);
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		XmppLog.log("ConnectionListener 连接监听:connectionClosedOnError " + e.toString());
		// The exception text must match exactly; a conflict error with any other wording falls to
		// the connect branch.
		if("stream:error (conflict)".equals(e.getMessage())){
			Intent loginIntent =new Intent("broadcast_tag_login");
			context.sendBroadcast(loginIntent);
		}else{
			Intent loginIntent = new Intent("broadcast_tag_connect");
			context.sendBroadcast(loginIntent);
		}
	}

	@Override
	public void reconnectingIn(int seconds) {
		XmppLog.log("ConnectionListener 连接监听:reconnectingIn" + seconds);
		Intent loginIntent = new Intent("broadcast_tag_connect");
		context.sendBroadcast(loginIntent);
	}

	@Override
	public void reconnectionFailed(Exception e) {
		XmppLog.log("ConnectionListener 连接监听:reconnectionFailed" + e.toString());
		Intent loginIntent =new Intent("broadcast_tag_connect");
		context.sendBroadcast(loginIntent);
	}

	@Override
	public void reconnectionSuccessful() {
		XmppLog.log("ConnectionListener 连接监听:reconnectionSuccessful");
		Intent loginIntent = new Intent("broadcast_tag_connect");
		context.sendBroadcast(loginIntent);
	}
}
