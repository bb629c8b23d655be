package com.obvivan.tools.base.util.activity;

import android.app.Activity;

/**
 * Posted by ActivityStack.remove. It retries the removal, which posts itself again if
 * finishAllExcept is still running.
 */
final class RemoveActivityTask implements Runnable {
	final Activity activity;

	RemoveActivityTask(Activity target) {
		this.activity = target;
	}

	@Override
	public void run() {
		ActivityStack.remove(activity);
	}
}
