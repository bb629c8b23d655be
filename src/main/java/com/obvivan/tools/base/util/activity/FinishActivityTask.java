package com.obvivan.tools.base.util.activity;

import android.app.Activity;

/**
 * Posted by ActivityStack.push. It retries the push, which posts itself again if finishAllExcept
 * is still running.
 */
final class FinishActivityTask implements Runnable {
	final Activity activity;

	FinishActivityTask(Activity target) {
		this.activity = target;
	}

	@Override
	public void run() {
		ActivityStack.push(activity);
	}
}
