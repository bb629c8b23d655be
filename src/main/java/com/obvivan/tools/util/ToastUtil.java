package com.obvivan.tools.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows short or long toasts from a string resource or from text, reusing one static Toast. The
 * first call creates it with the application context. Later calls change its text and duration and
 * show it again, so a new message replaces the current one rather than waiting behind it.
 */
public class ToastUtil {

	static Toast toast;

	private static void showToastRes(Context context, int stringId, int duration) {
		// A null context is ignored. The resource id is not checked.
		if (context == null) {
			return;
		}
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), stringId, duration);
		} else {
			toast.setText(stringId);
			toast.setDuration(duration);
		}
		toast.show();
	}

	public static void showShort(Context context, int stringId) {
		showToastRes(context, stringId, Toast.LENGTH_SHORT);
	}

	public static void showShort(Context context, String text) {
		showToastText(context, text, Toast.LENGTH_SHORT);
	}

	private static void showToastText(Context context, String msg, int duration) {
		if (context == null) {
			return;
		}
		// Null or empty text is ignored, so nothing is shown.
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), msg, duration);
		} else {
			toast.setText(msg);
			toast.setDuration(duration);
		}
		toast.show();
	}

	public static void showLong(Context context, int stringId) {
		showToastRes(context, stringId, Toast.LENGTH_LONG);
	}

	public static void showLong(Context context, String text) {
		showToastText(context, text, Toast.LENGTH_LONG);
	}
}
