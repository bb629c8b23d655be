/*
 * Keeps a static, process-wide list of open activities, in the order they were pushed. Callers add
 * an activity with push and drop it with remove. finishAllExcept closes every activity but one.
 * While it runs, push and remove post themselves again 100 ms later through FinishActivityTask and
 * RemoveActivityTask instead of changing the list.
 */
package com.obvivan.tools.base.util.activity;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {

	private static List<Activity> activityStack = new ArrayList<Activity>();

	/**
	 * Set only for the duration of finishAllExcept.
	 */
	private static boolean finishing = false;

	/** 记录新开的Activity */
	public static void push(Activity strongReference) {
		if (finishing) {
			// A Handler created this way binds to the calling thread's Looper, so push must be
			// called from a thread that has one, such as the main thread.
			Handler handler = new Handler();
			handler.postDelayed(new FinishActivityTask(strongReference), 100);
			return;
		}

		// The contains check keeps each activity in the list at most once.
		if (!activityStack.contains(strongReference)) {
			activityStack.add(strongReference);
		}
	}

	/** 获得栈顶的Activity */
	public static Activity getTopActivity() {
		if (ActivityStack.activityStack.size() > 0) {
			Activity activity = activityStack.get(activityStack.size() - 1);
			return activity;
		}
		return null;
	}

	/**
	 * If current is on top, this returns the entry below it, or null when current is the only
	 * entry. If another activity is on top, it returns that activity.
	 */
	public static Activity getPreviousActivity(Activity current) {
		if (ActivityStack.activityStack.size() > 0) {
			Activity activity = activityStack.get(activityStack.size() - 1);
			if (current == activity) {
				// 栈顶是当前Activity时取其下一个
				if (ActivityStack.activityStack.size() > 1) {
					return activityStack.get(activityStack.size() - 2);
				}
			} else {
				return activity;
			}
		}
		return null;
	}

	/** 从堆栈移除Activity */
	public static void remove(Activity strongReference) {
		if (finishing) {
			Handler handler = new Handler();
			handler.postDelayed(new RemoveActivityTask(strongReference), 100);
			return;
		}

		if (activityStack.contains(strongReference)) {
			activityStack.remove(strongReference);
		}
	}

	public static boolean hasActivityNamed(String name) {
		if (ActivityStack.activityStack.size() > 0) {
			for (Activity activity : activityStack) {
				// Class.toString() gives "class " plus the full name, so a match needs a name like
				// "class com.example.MainActivity".
				if (activity.getClass().toString().equals(name)) {
					return true;
				}
			}
		}
		return false;
	}

	public static Activity getActivityNamed(String name) {
		if (ActivityStack.activityStack.size() > 0) {
			for (Activity activity : activityStack) {
				if (activity.getClass().toString().equals(name)) {
					return activity;
				}
			}
		}
		return null;
	}

	/**
	 * Example: with A, B and C in the list and B passed in, A and C get finish() and the list ends
	 * as just B. If null is passed, or an activity that isn't listed, the list ends empty.
	 */
	public synchronized static void finishAllExcept(Activity activity) {
		finishing = true;
		for (Activity stackActivity : activityStack) {
			if (stackActivity != activity) {
				try {
					// A failure to finish one activity is logged and does not stop the loop.
					stackActivity.finish();
				} catch (Exception e) {
					Log.e("Error", e.toString());
				}
			}
		}
		boolean kept = activityStack.contains(activity);
		activityStack.clear();
		if (kept) {
			activityStack.add(activity);
		}
		finishing = false;
	}

	/** 关闭所有Activity */
	public static void finishAll() {
		finishAllExcept(null);
	}
}
