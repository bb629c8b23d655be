/*
 * Maps a tapped view's id to a screen by testing it against each IdRes button constant in turn. On
 * a match it starts that activity from the menu screen through ActivityJumper. A tap from any
 * other view does nothing.
 */
package com.obvivan.tools;

import android.view.View;

import com.obvivan.tools.base.util.activity.ActivityJumper;
import com.obvivan.tools.album.AblumFolder;
import com.obvivan.tools.anim.AnimActivity;
import com.obvivan.tools.chat.ChatActivity;
import com.obvivan.tools.cropper.CropperActivity;
import com.obvivan.tools.http.HttpDemoList;
import com.obvivan.tools.pdf.PdfActivity;
import com.obvivan.tools.view.ViewShowActivity;

class MainClickListener implements View.OnClickListener {

	/**
	 * Every jump starts from this activity, so the listener must not outlive it.
	 */
	final MainActivity activity;

	MainClickListener(MainActivity me) {
		this.activity = me;
	}

	@Override
	public void onClick(View v) {
		// The id is read once and compared against each branch below, and the first match wins.
		int vid = v.getId();
		if (vid == IdRes.btn_http) {
			ActivityJumper.from(activity, HttpDemoList.class).start();
		} else if (vid == IdRes.btn_ablum) {
			ActivityJumper.from(activity, AblumFolder.class).start();
		} else if (vid == IdRes.btn_crop) {
			ActivityJumper.from(activity, CropperActivity.class).start();
		} else if (vid == IdRes.btn_view) {
			ActivityJumper.from(activity, ViewShowActivity.class).start();
		} else if (vid == IdRes.btn_chat) {
			ActivityJumper.from(activity, ChatActivity.class).start();
		} else if (vid == IdRes.btn_pdf) {
			ActivityJumper.from(activity, PdfActivity.class).start();
		} else if (vid == IdRes.btn_anim) {
			// No else branch follows, so an id that matches no constant is silently ignored.
			ActivityJumper.from(activity, AnimActivity.class).start();
		}
	}

}
