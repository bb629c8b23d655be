/*
 * Disables a view, then re-enables it through EnableViewTask after pSeconds (1 by default),
 * holding the view only through a SoftReference.
 */
package com.obvivan.tools.debounce;

import android.os.Handler;
import android.view.View;

import java.lang.ref.SoftReference;

public class ClickDebouncer {
	public static void disableTemporarily(View view, int pSeconds){
		view.setEnabled(false);
		final SoftReference viewRef = new SoftReference(view);
		Handler h = new Handler();
		// pSeconds 2 gives a 2000 ms delay.
		h.postDelayed(new EnableViewTask(viewRef), pSeconds * 1000);
	}
	public static void disableTemporarily(View view){
		disableTemporarily(view, 1);
	}
}
