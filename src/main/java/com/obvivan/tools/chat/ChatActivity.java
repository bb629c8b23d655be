/*
 * Hosts a simple XMPP chat screen. A login form posts the credentials over HTTP; after that,
 * button presses either pick a private or group target or send text, and every event is appended
 * to a scrolling log. Button handling is in ButtonClickListener, the HTTP result in LoginCallback,
 * sending in the MessageSender thread, and UI updates from that thread in MessageHandler. Two
 * broadcast receivers, registered in onCreate and unregistered in onDestroy, report connection
 * changes and incoming messages. The chat target and type are kept in preferences and cached in
 * otherId and chatType; startChat clears both caches so the next read reloads them.
 */
package com.obvivan.tools.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvivan.tools.IdRes;
import com.obvivan.tools.LayoutRes;
import com.obvivan.tools.chat.account.AccountPrefs;
import com.obvivan.tools.chat.messaging.model.ChatMessage;
import com.obvivan.tools.chat.messaging.packet.ResumableXmppManager;
import com.obvivan.tools.util.StringUtil;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.obvivan.tools.http.okHttp.HttpClient;
import com.obvivan.tools.http.okHttp.request.HttpRequest;
import com.obvivan.tools.view.animation.RotateView;

import java.io.Serializable;
import java.util.HashMap;

public class ChatActivity extends Activity {
	RotateView loadingView;
	View loginPanel;
	TextView titleText;
	TextView contentText;
	EditText messageInput;
	EditText nameInput;
	EditText pwdInput;
	ScrollView scrollView;
	/**
	 * 0 means the next enter press sends a message; 1 and 2 mean it names a private or a group
	 * target.
	 */
	int pendingChatType;
	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the activity, so
	 * MessageSender can post log lines to it from its own thread.
	 */
	Handler handler = new MessageHandler(this);
	OnClickListener clickListener = new ButtonClickListener(this);
	ConnectionReceiver connectionReceiver;
	MessageReceiver messageReceiver;
	/**
	 * 0 until a connection broadcast sees a login, then 1; this lets success and disconnect be
	 * logged once per change instead of once per broadcast.
	 */
	private int loginState;
	private String otherId;
	/**
	 * 0 means not loaded yet; otherwise 1 for private and 2 for group, as stored by startChat.
	 */
	private int chatType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutRes.layout_activity_chat_normal);
		
		loadingView = (RotateView) this.findViewById(IdRes.cn_view_loading);
		loginPanel = this.findViewById(IdRes.cn_view_login);
		nameInput = (EditText) this.findViewById(IdRes.cn_edit_name);
		pwdInput = (EditText) this.findViewById(IdRes.cn_edit_pwd);
		findViewById(IdRes.cn_btn_login).setOnClickListener(clickListener);
		titleText = (TextView) this.findViewById(IdRes.cn_txt_title);
		contentText = (TextView) this.findViewById(IdRes.cn_txt_content);
		messageInput = (EditText) this.findViewById(IdRes.cn_edit);
		scrollView = (ScrollView) this.findViewById(IdRes.scroll_view);
		findViewById(IdRes.cn_btn_enter).setOnClickListener(clickListener);
		findViewById(IdRes.cn_btn_chat_friend).setOnClickListener(clickListener);
		findViewById(IdRes.cn_btn_chat_group).setOnClickListener(clickListener);
		findViewById(IdRes.cn_btn_loginout).setOnClickListener(clickListener);
		
		if(ResumableXmppManager.getInstance().isLoggedIn()){
			loginPanel.setVisibility(View.GONE);
			appendLog("登录成功");
		}
		
		// Registered only after the views are bound, since both receivers append to contentText.
		registerReceivers();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		unregisterReceivers();
	}
	final void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(pwdInput.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
	}
	final boolean isGroupChat(){
		// A stored 0, meaning no type was chosen, leaves chatType at 0, so preferences are read
		// again on every call and the result is false.
		if(chatType == 0){
			chatType = SpUtil.getInt2(getApplicationContext(), "isGroupChat", 0);
		}
		
		return chatType == 2;
	}
	final void login(){
		hideKeyboard();
		
		String uName = nameInput.getText().toString();
		String pwd = pwdInput.getText().toString();
		// A blank name or password stops here with a toast and no request; the spinner starts only
		// after this check passes.
		if(StringUtil.isBlank(uName) || StringUtil.isBlank(pwd)){
			ToastUtil.showShort(getApplicationContext(), "用户名／密码不能为空");
			return;
		}
		loadingView.start();
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uName", uName);
		params.put("pwd", pwd);
		params.put("time", String.valueOf(System.currentTimeMillis()));
		
		HttpRequest r = HttpClient.post();
		// the chat service's host comes from the setting "im_base", as the app's common service does
		r.url("http://" + SpUtil.getString2(getApplicationContext(), "im_base", getString(com.obvivan.tools.R.string.im_base))
				+ "study-im-service-2.0/user/login.do");
		r.params(params);
		// The reply goes to LoginCallback, which stops loadingView on both success and error.
		r.build().execute(new LoginCallback(this));
	}
	private void registerReceivers() {
		try {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("broadcast_tag_meaasge");
			// Each receiver object is created once and reused if registration runs again.
			if (messageReceiver == null) {
				messageReceiver = new MessageReceiver();
			}
			registerReceiver(messageReceiver, intentFilter);
		} catch (Exception ex) {
			Log.e("Error", ex.toString());
		}

		try {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("broadcast_tag_connect");
			if (connectionReceiver == null) {
				connectionReceiver = new ConnectionReceiver();
			}
			registerReceiver(connectionReceiver, intentFilter);
		} catch (Exception ex) {
			Log.e("Error", ex.toString());
		}
	}
	private void unregisterReceivers() {
		try {
			// Each unregister has its own try, so a failure on the first still lets the second
			// run.
			unregisterReceiver(messageReceiver);
		} catch (Exception ex) {
			Log.e("Error", ex.toString());
		}

		try {
			unregisterReceiver(connectionReceiver);
		} catch (Exception ex) {
			Log.e("Error", ex.toString());
		}
	}
	/**
	 * 发消息
	 */
	final void sendMessage(String pContent){
		// The checks run in order (logged in, target chosen, non-blank text), and only when all
		// pass does a new MessageSender thread send the text.
		if(!ensureConnected()){
			return;
		}

		if(StringUtil.isBlank(pContent)){
			ToastUtil.showShort(getApplicationContext(), "内容不能为空");
			return;
		}
		
		new MessageSender(this, pContent).start();
	}
	final void appendLog(String pLog){
		// Posting the scroll defers it to a later pass of the handler's queue instead of running
		// it inside this call.
		contentText.append("\n\n" + pLog);
		handler.post(new ScrollToBottom(this));
	}
	final void startChat(String pTarget, boolean pIsGroupChat){
		// Clearing both caches makes getOtherId and isGroupChat reload the values written just
		// below; startChat("alice", false) stores otherId "alice" and isGroupChat 1.
		otherId = null;
		this.chatType = 0;
		SpUtil.putString(getApplicationContext(), "otherId", pTarget);
		SpUtil.putInt(getApplicationContext(), "isGroupChat", pIsGroupChat ? 2 : 1);
	}
	final String getOtherId(){
		if(otherId == null){
			// Stays null, and is read again on each call, until startChat has stored a target.
			otherId = SpUtil.getString2(getApplicationContext(), "otherId", null);
		}
		
		return otherId;
	}
	private boolean ensureConnected() {
		if (!ResumableXmppManager.getInstance().isLoggedIn()) {
			if (ResumableXmppManager.getInstance().isLoggingIn()) {
				ToastUtil.showShort(getApplicationContext(), "正在连接中...");
			} else {
				ToastUtil.showShort(getApplicationContext(), "连接已断开，请重新登录");
			}
			
			return false;
		}
		
		// Having no target counts as not ready, so sendMessage stops and asks for a chat type
		// first.
		if(getOtherId() == null){
			ToastUtil.showShort(getApplicationContext(), "请先选择聊天类型");
			
			return false;
		}
		
		return true;
	}
	/**
	 * 网络连接状态监听
	 */
	private class ConnectionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Logs only changes: at loginState 0, a logged-in broadcast logs success and shows the
			// saved JID in the title; at loginState 1, a disconnected broadcast logs the drop;
			// while logging in, every broadcast appends a progress line.
			if (ResumableXmppManager.getInstance().isLoggedIn()) {
				if (loginState == 0) {
					appendLog("登录成功");
					loginState = 1;
					
					titleText.setText("登录JID：" + AccountPrefs.getJid(getApplicationContext()));
				}
			} else {
				if (ResumableXmppManager.getInstance().isLoggingIn()) {
					appendLog("正在连接中...");
				} else {
					if (loginState == 1) {
						loginState = 0;
						appendLog("连接已断开，请重新登录");
					}
				}
			}
		}
	}
	/**
	 * 消息接收广播
	 */
	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without a serialized "message" extra is ignored; otherwise the peer, the
			// private or group kind, and the body are appended.
			ChatMessage message = (ChatMessage) intent.getSerializableExtra("message");
			if (message == null) {
				return;
			}
			appendLog("收到[" + message.getPeer() + (message.isGroup() ? "](群组消息)" : "](私聊消息)") + "：" + message.getBody());
		}
	}

	// Gson fills these fields by their names.
	public class LoginResponse implements Serializable{
		/**
		 * LoginCallback treats a equal to 1 as success and then reads c; on any other value it
		 * shows b.
		 */
		public int a;
		public String b;
		public LoginUser c;

		public class LoginUser implements Serializable{
			public String a;
			public String b;
		}
	}
}
