/*
 * Deferred task that hands one PRoomInfo snapshot to a QuestionPhotoFragment's handleRoomState, so
 * the update can be queued and run later on whichever thread executes it.
 */
package com.fenvolio.pclass.old.page.activities;

import com.fenvolio.pclass.answer.QuestionPhotoFragment;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;

class GroupFragmentRunnable implements Runnable {
	final GroupTchActivity activity;
	final QuestionPhotoFragment fragment;
	final PRoomInfo info;

	GroupFragmentRunnable(final GroupTchActivity activity, final QuestionPhotoFragment fragment, final PRoomInfo info) {
		this.activity = activity;
		this.fragment = fragment;
		this.info = info;
	}

	public void run() {
		fragment.handleRoomState(info);
	}
}
