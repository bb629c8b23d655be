/*
 * Turns each delivered chat Message into a ChatMessage and broadcasts it within the app, so
 * receivers get the parsed peer, direction and body rather than a raw stanza.
 */
package com.obvivan.tools.chat.messaging.listener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.jivesoftware.smack.packet.Message;

import com.obvivan.tools.chat.account.XmppLog;
import com.obvivan.tools.chat.messaging.model.ChatMessage;

public class BroadcastMessageListener implements MessageHandler {

	private Context context;

	public BroadcastMessageListener(Context context) {
		this.context = context;
	}

	@Override
	public void handleMessage(final Message message) {
		ChatMessage imMessage = null;
		try {
			imMessage = ChatMessage.fromMessage(message, context);
		} catch (Exception e) {
			XmppLog.log("onMessageReceive error: build ImMessage ==> " + e.toString());
		}
		// A conversion that throws and one that returns null, such as an unrelated or self-echoed
		// message, end the same way: nothing is broadcast.
		if(imMessage == null) {
			return;
		}
	
		broadcastMessage(context, imMessage);
	}
	
	private static void broadcastMessage(Context context, ChatMessage message) {
		Intent intent = new Intent("broadcast_tag_meaasge");
		// setPackage limits delivery to this app's receivers, and the ChatMessage travels
		// serialized under the "message" key.
		intent.setPackage(context.getPackageName());
		Bundle bundle = new Bundle();
		bundle.putSerializable("message", message);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

}
