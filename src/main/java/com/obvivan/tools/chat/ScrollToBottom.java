/*
 * Scrolls the activity's log ScrollView to the bottom; appendLog posts this after each new entry.
 */
package com.obvivan.tools.chat;

import android.view.View;

class ScrollToBottom implements Runnable{
	final ChatActivity activity;
	ScrollToBottom(ChatActivity pActivity){
		this.activity = pActivity;
	}
	@Override
	public void run() {
        activity.scrollView.fullScroll(View.FOCUS_DOWN);
	}
}
