/*
 * Serializable view of a Smack chat Message relative to the logged-in account: which side is
 * local, who the peer is, whether the message was sent or received, and the group room.
 * fromMessage builds it and returns null for stanzas it does not represent.
 */
package com.obvivan.tools.chat.messaging.model;

import android.content.Context;

import java.io.Serializable;

import org.jivesoftware.smack.packet.Message;

import com.obvivan.tools.chat.account.AccountPrefs;

public class ChatMessage implements Serializable
{

	/**
	 * 本账号ID
	 */
	String localId;
	/**
	 * 对方账户
	 */
	String peer;
	/**
	 * 发送还是接收
	 */
	boolean outgoing=false;
	/**
	 * 群聊
	 */
	boolean group=false;
	/**
	 * 群jid
	 */
	String room;
	
	String packetId;

	String body;

	/**
	 * Compares the part of each address before '@' with the stored account id. Example: a chat
	 * from "bob@host/r" to "alice@host" with account "alice" gives peer "bob", incoming. Other
	 * message types, and chats where neither side is the account, return null.
	 */
	public static ChatMessage fromMessage(Message from, Context context) {

		ChatMessage to = new ChatMessage();
		to.packetId = from.getPacketID();
		String androidId = AccountPrefs.getJid(context);
		if (!from.getType().equals(Message.Type.groupchat)) {
			if (from.getType().equals(Message.Type.chat)) {//单聊
				String targetUser = from.getTo().split("@")[0];
				String sourceUser = from.getFrom().split("@")[0];
				if (androidId.equals(targetUser)) {
					to.peer = sourceUser;
					to.localId = targetUser;
					to.outgoing = false;
				} else if (androidId.equals(sourceUser)) {
					to.peer = targetUser;
					to.localId = sourceUser;
					to.outgoing = true;
				} else {
					return null;
				}
			} else return null;
		} else {//群聊
			to.group=true;
			String targetUser = "";
			String from1 = "";
			String sourceUser = "";
			// In a group chat the room is whichever address contains "@muc."; peer later becomes
			// the text after that address's last "/", which is the sender's nickname.
			if (from.getFrom().contains("@muc.")) {
				from1 = from.getFrom();
				to.room=from1.split("@")[0];
				String[] temp = from1.split("/");
				if (temp.length > 0) {
					sourceUser = temp[temp.length - 1];
				} else {
					sourceUser = to.room;
				}
				targetUser = from.getTo().split("@")[0];
			} else if (from.getTo().contains("@muc.")) {
				from1 = from.getTo();
				to.room=from1.split("@")[0];
				String[] temp = from1.split("/");
				if (temp.length > 0) {
					targetUser = temp[temp.length - 1];
				} else {
					targetUser = to.room;
				}
				sourceUser = from.getFrom().split("@")[0];
			} else {
				return null;
			}
			if (androidId.equals(sourceUser)) {
				to.peer = targetUser;
				to.localId = sourceUser;
				to.outgoing = true;
			} else {
				to.peer = sourceUser;
				to.localId = targetUser;
				to.outgoing = false;
			}
			String[] temp = from1.split("/");
			to.peer = temp[temp.length-1];//群内谁发的消息
		}
		if(to.localId.equals(to.peer)){
			return null;
		}
		to.body = from.getBody();
		return to;
	}
	public String getPeer() {
		return peer;
	}
	public boolean isGroup() {
		return group;
	}
	public String getBody() {
		return body;
	}
}
