/*
 * When run, delivers the PRoomInfo captured at construction to the answer-marking fragment's
 * onPushChanged.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;

class RoomInfoRunnable implements Runnable {
    final QuestionPhotoFragment fragment;
    final AnswerMarkFragment target;
    final PRoomInfo info;

    RoomInfoRunnable(
            QuestionPhotoFragment owner,
            AnswerMarkFragment target,
            PRoomInfo info) {
        this.fragment = owner;

        this.target = target;

        this.info = info;
    }

    @Override
    public void run() {
        target.onPushChanged(info);
    }
}
