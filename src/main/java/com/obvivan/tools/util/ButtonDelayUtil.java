package com.obvivan.tools.util;

import android.os.Handler;
import android.view.View;

public class ButtonDelayUtil {

	/**
	 * 按钮禁用一秒钟
	 * 
	 * @param view
	 */
	public static void disableTemporarily(View view) {
		disableForSeconds(view, 1);
	}

	/**
	 * 按钮禁用设定的时间
	 * 
	 * @param view
	 *            需要禁用的按钮
	 * @param seconds
	 *            禁用经过的时间
	 */
	public static void disableForSeconds(View view, int seconds) {
		view.setEnabled(false);
		Handler handler = new Handler();
		handler.postDelayed(new EnableViewTask(view), seconds * 1000);
	}
}
