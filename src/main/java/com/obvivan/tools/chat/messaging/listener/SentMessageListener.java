/*
 * Watches outbound stanzas. Each one raises XmppService.idleTime, lets XmppService decide whether
 * to reconnect, and is logged with its body when it is a chat Message.
 */
package com.obvivan.tools.chat.messaging.listener;

import android.content.Context;
import android.util.Log;

import com.obvivan.tools.chat.account.XmppLog;
import com.obvivan.tools.chat.xmpp.service.XmppService;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * 发送监听,记录每个发出的包
 */
public class SentMessageListener implements PacketListener {

	Context context;
	public SentMessageListener(Context context){
		super();
		this.context = context ;
	}

	@Override
	public void processPacket(Packet packet) {
		Message sent = null;
		try {
			// A packet that is not a Message throws ClassCastException here, leaving sent null so
			// the log shows its placeholder.
			sent = (Message) packet;
		} catch (Exception e) {
			Log.e("Error", e.toString());
		}
		// MessageDispatcher resets this to 0 when the server enables stream management.
		XmppService.idleTime += 1;
		XmppService.reconnectIfNeeded();
		XmppLog.log("发送监听 XmppSendListener "+ (sent!=null?sent.getBody():"非聊天消息")+" "+packet.toXML());
	}

}
