/*
 * Deferred task that forwards a room-state snapshot to the activity's WhiteboardPageFragment,
 * found by its class-name tag when the task runs.
 */
package com.fenvolio.pclass.old.page.activities;

import com.fenvolio.pclass.answer.WhiteboardPageFragment;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;

class NotifyRoomFragmentRunnable implements Runnable {
	final GroupTchActivity activity;
	final PRoomInfo info;

	NotifyRoomFragmentRunnable(final GroupTchActivity activity, final PRoomInfo info) {
		this.activity = activity;
		this.info = info;
	}

	public void run() {
		WhiteboardPageFragment fragment = (WhiteboardPageFragment) this.activity.getFragmentManager()
				.findFragmentByTag(WhiteboardPageFragment.class.toString());
		// The fragment is absent when it was never added under that tag, and in that case the
		// update is dropped without error.
		if (fragment != null) {
			fragment.onRoomStateUpdated(info);
		}
	}
}
