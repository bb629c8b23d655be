/*
 * Routes clicks from ChatActivity's buttons by view id and changes the activity's state directly
 * through its package-private fields. The friend and group buttons only set pendingChatType to 1
 * or 2 and change the input hint. The enter button then uses the typed text either as a chat
 * target or, when pendingChatType is 0, as a message to send.
 */
package com.obvivan.tools.chat;

import android.view.View;
import android.view.View.OnClickListener;

import com.obvivan.tools.IdRes;
import com.obvivan.tools.chat.account.AccountPrefs;
import com.obvivan.tools.chat.messaging.packet.ResumableXmppManager;

class ButtonClickListener implements OnClickListener{
	final ChatActivity activity;
	ButtonClickListener(ChatActivity pActivity){
		this.activity = pActivity;
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == IdRes.cn_btn_login) {
			activity.login();
		} else if (id == IdRes.cn_btn_loginout) {
			AccountPrefs.setShouldLogin(activity.getApplicationContext(), false);
			activity.loginPanel.setVisibility(View.VISIBLE);
			ResumableXmppManager.getInstance().logout(activity.getApplicationContext());
			activity.titleText.setText("登录JID：?");
		} else if (id == IdRes.cn_btn_chat_friend) {
			activity.pendingChatType = 1;
			activity.messageInput.setHint("请输入私聊jid");
		} else if (id == IdRes.cn_btn_chat_group) {
			activity.pendingChatType = 2;
			activity.messageInput.setHint("请输入群组jid");
		} else if (id == IdRes.cn_btn_enter) {
			// With pendingChatType 2 and input "room1", startChat("room1", true) stores a group
			// target; any other value falls through and is still reset below.
			switch (activity.pendingChatType) {
			case 1:
				activity.startChat(activity.messageInput.getText().toString(), false);
				activity.appendLog("开始私聊（" + activity.messageInput.getText().toString() + "）============>");
				break;
			case 2:
				activity.startChat(activity.messageInput.getText().toString(), true);
				activity.appendLog("开始群聊（" + activity.messageInput.getText().toString() + "）============>");
				break;
			case 0:
				activity.sendMessage(activity.messageInput.getText().toString());
				break;
			}
			
			// Resetting here means a chosen target is taken only once; the next enter press sends
			// a message.
			activity.pendingChatType = 0;
			activity.messageInput.setHint("");
			activity.messageInput.setText("");
			activity.hideKeyboard();
		}
	}
}
