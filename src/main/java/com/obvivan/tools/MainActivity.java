/*
 * Shows the menu layout and gives its seven buttons one shared listener, which opens a screen for
 * each of them.
 */
package com.obvivan.tools;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class MainActivity extends Activity {

	/**
	 * One instance serves every button and tells the taps apart by view id.
	 */
	View.OnClickListener clickListener = new MainClickListener(this);

	/**
	 * Must run after setContentView; for an id missing from the layout, findViewById returns null
	 * and this line throws NullPointerException.
	 */
	private void bindClickListener(int id) {
		this.findViewById(id).setOnClickListener(
				clickListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(LayoutRes.activity_main);
		this.bindClickListener(IdRes.btn_http);
		this.bindClickListener(IdRes.btn_ablum);
		this.bindClickListener(IdRes.btn_crop);
		this.bindClickListener(IdRes.btn_view);
		this.bindClickListener(IdRes.btn_chat);
		this.bindClickListener(IdRes.btn_pdf);
		this.bindClickListener(IdRes.btn_anim);
	}

}
