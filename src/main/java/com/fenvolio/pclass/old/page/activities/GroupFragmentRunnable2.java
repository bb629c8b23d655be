/*
 * Passes the bitmap held by GroupFragmentAddRunnable to the photo fragment, on the main looper,
 * 500 ms after the add or show was committed.
 */
package com.fenvolio.pclass.old.page.activities;

import com.fenvolio.pclass.answer.QuestionPhotoFragment;

class GroupFragmentRunnable2 implements Runnable {
    final GroupFragmentAddRunnable outer;
    final QuestionPhotoFragment fragment;

    GroupFragmentRunnable2(GroupFragmentAddRunnable outer, QuestionPhotoFragment fragment) {
        this.outer = outer;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.onBitmapReady(outer.bitmap);
    }
}
