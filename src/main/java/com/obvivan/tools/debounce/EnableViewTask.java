/*
 * Re-enables the referenced view when run, and does nothing if the reference or its view has been
 * cleared.
 */
package com.obvivan.tools.debounce;

import android.view.View;

import java.lang.ref.SoftReference;

final class EnableViewTask implements Runnable {
	final SoftReference viewRef;
	EnableViewTask(SoftReference ref){
		this.viewRef = ref;
	}
	@Override
	public void run() {
		if(viewRef != null && viewRef.get() != null){
			((View) viewRef.get()).setEnabled(true);
		}
	}
}
