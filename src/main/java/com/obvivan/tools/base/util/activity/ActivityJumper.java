package com.obvivan.tools.base.util.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * Builder for starting an activity with boolean extras and finishing the one that starts it.
 */
public class ActivityJumper {

	private Activity activity;
	private boolean finishCurrent;
	private Intent intent;

	private ActivityJumper(Activity from, Class<?> to, boolean finish) {
		this.activity = from;
		this.finishCurrent = finish;
		this.intent = new Intent(from, to);
	}

	/**
	 * The only factory. Because it passes true, every jumper finishes its source activity after
	 * starting the target.
	 */
	public static ActivityJumper from(Activity from, Class<?> to) {
		return new ActivityJumper(from, to, true);
	}

	public ActivityJumper putExtra(String name, boolean value) {
		intent.putExtra(name, value);
		return this;
	}

	/**
	 * The target is started before the source finishes.
	 */
	public void start() {
		activity.startActivity(intent);
		if (finishCurrent)
			activity.finish();
	}
}
