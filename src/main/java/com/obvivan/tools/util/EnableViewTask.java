/*
 * Runnable that turns a view back on when it is run. ButtonDelayUtil posts it after a delay.
 */
package com.obvivan.tools.util;

import android.view.View;

final class EnableViewTask implements Runnable {
	final View view;

	EnableViewTask(View target) {
		view = target;
	}

	@Override
	public void run() {
		view.setEnabled(true);
	}
}
