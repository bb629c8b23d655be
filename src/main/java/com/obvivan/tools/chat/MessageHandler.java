/*
 * Turns what-codes from MessageSender into UI output on the handler's thread: 101 appends msg.obj
 * to the log, 102 shows it as a toast, and any other code is ignored.
 */
package com.obvivan.tools.chat;

import android.os.Handler;
import android.os.Message;

import com.obvivan.tools.util.ToastUtil;

class MessageHandler extends Handler{
	final ChatActivity activity;
	MessageHandler(ChatActivity pActivity){
		this.activity = pActivity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 101:
			activity.appendLog(msg.obj.toString());
			break;
		case 102:
			ToastUtil.showShort(activity.getApplicationContext(), msg.obj.toString());
			break;
		}
	}
}
