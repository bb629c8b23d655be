/*
 * Handles the HTTP login reply for ChatActivity. Both outcomes stop the spinner, and an error
 * shows the exception text as a toast. A reply whose a equals 1 saves c's fields as JID and
 * password, installs a broadcasting listener on the XMPP manager, sets the auto-login flag and
 * starts the XMPP service; any other value of a shows b as a toast.
 */
package com.obvivan.tools.chat;

import android.content.Intent;
import android.view.View;

import com.obvivan.tools.chat.account.AccountPrefs;
import com.obvivan.tools.chat.messaging.listener.BroadcastMessageListener;
import com.obvivan.tools.chat.messaging.packet.ResumableXmppManager;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.http.okHttp.callback.StringCallback;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

class LoginCallback extends StringCallback{
	final ChatActivity activity;
	LoginCallback(ChatActivity pActivity){
		this.activity = pActivity;
	}
	@Override
	public void onError(Request pRequest, Exception pE) {
		activity.loadingView.stop();
		ToastUtil.showShort(activity.getApplicationContext(), pE.toString());
	}
	@Override
	public void onResponse(String pResponse) {
		activity.loadingView.stop();
		ChatActivity.LoginResponse response = new Gson().fromJson(pResponse, ChatActivity.LoginResponse.class);
		if(response.a == 1){
			AccountPrefs.saveJid(activity.getApplicationContext(), response.c.a);
			AccountPrefs.savePassword(activity.getApplicationContext(), response.c.b);
			ResumableXmppManager.getInstance().setCallback(new BroadcastMessageListener(activity.getApplicationContext()));
			AccountPrefs.setShouldLogin(activity.getApplicationContext(), true);
			// Pairing the action with setPackage limits the intent to a service in this app.
			activity.startService(new Intent("com.obvivan.tools.xmpp").setPackage(activity.getPackageName()));
			
			// The panel is hidden before the XMPP connection exists; ConnectionReceiver later logs
			// the actual login.
			activity.loginPanel.setVisibility(View.GONE);
			activity.appendLog("登录Xmpp中。。。请稍等。。。");
		} else {
			ToastUtil.showShort(activity.getApplicationContext(), response.b);
		}
	}
}
