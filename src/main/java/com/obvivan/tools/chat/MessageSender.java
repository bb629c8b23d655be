/*
 * Sends one text message on its own thread. For a group chat it joins the room named by getOtherId
 * and sends a groupchat message; otherwise it creates a chat with that id and sends a chat
 * message. Each message's sender is built from the saved JID, and its id is the current millis
 * followed by StringUtil.nextLetter(). Success or failure goes back to the activity's handler as a
 * code-101 message.
 */
package com.obvivan.tools.chat;

import android.util.Log;

import com.obvivan.tools.chat.account.AccountPrefs;
import com.obvivan.tools.chat.messaging.packet.ResumableXmppManager;
import com.obvivan.tools.util.StringUtil;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;

class MessageSender extends Thread{
	final ChatActivity activity;
	final String text;
	MessageSender(ChatActivity pActivity, String pText){
		this.activity = pActivity;
		this.text = pText;
	}
	@Override
	public void run() {
		try {
			if (activity.isGroupChat()) {
				MultiUserChat muc = ResumableXmppManager.getInstance().joinRoom(activity.getOtherId(), activity.getApplicationContext());
				Message msg = new Message(muc.getRoom(), Message.Type.groupchat);
				msg.setBody(text);
				msg.setFrom(AccountPrefs.getJid(activity.getApplicationContext()) + "@im.chat.example");
				msg.setPacketID(System.currentTimeMillis() + StringUtil.nextLetter());
				muc.sendMessage(msg);
			} else {
				Chat chat = ResumableXmppManager.getInstance().createChat2(activity.getOtherId(), (MessageListener) null);
				Message msg = new Message(chat.getParticipant(), Message.Type.chat);
				msg.setBody(text);
				msg.setFrom(AccountPrefs.getJid(activity.getApplicationContext()) + "@im.chat.example");
				msg.setPacketID(System.currentTimeMillis() + StringUtil.nextLetter());
				chat.sendMessage(msg);
			}
			// The log line goes through the handler because appendLog touches views, which this
			// background thread must not do.
			activity.handler.obtainMessage(101, "发出消息：" + text).sendToTarget();
		} catch (Exception ex) {
			Log.e("Error", ex.toString());
			// Any exception, including a failed join or send, is logged and also shown in the chat
			// log as a failure line with its text.
			activity.handler.obtainMessage(101, "发出失败！！：" + text + " (Error: " + ex.toString() + ")").sendToTarget();
		}
	}
}
