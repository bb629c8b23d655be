/*
 * Wraps one PRoomInfo so that posting the Runnable later delivers it to an AnswerFragment's
 * onRoomInfo on whatever thread runs it.
 */
package com.fenvolio.pclass.old.page.activities;

import com.fenvolio.pclass.answer.AnswerFragment;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;

class RoomInfoTask implements Runnable {
	final GroupTchActivity activity;
	final AnswerFragment roomCallback;
	final PRoomInfo roomInfo;

	RoomInfoTask(GroupTchActivity activity, AnswerFragment fragment, PRoomInfo info) {
		this.activity = activity;
		roomCallback = fragment;
		roomInfo = info;
	}

	@Override
	public void run() {
		// Only the fragment and room info are used here.
		roomCallback.onRoomInfo(roomInfo);
	}
}
