/*
 * Deferred task that passes one PRoomInfo to a WbAnswerFragment's addStudentAnswer, letting the
 * student answer be added later on whichever thread runs it.
 */
package com.fenvolio.pclass.old.page.activities;

import com.fenvolio.pclass.answer.WbAnswerFragment;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;

class GroupRoomInfoRunnable implements Runnable {
	final GroupTchActivity activity;
	final WbAnswerFragment fragment;
	final PRoomInfo info;

	GroupRoomInfoRunnable(final GroupTchActivity activity, final WbAnswerFragment fragment, final PRoomInfo info) {
		this.activity = activity;
		this.fragment = fragment;
		this.info = info;
	}

	public void run() {
		fragment.addStudentAnswer(info);
	}
}
