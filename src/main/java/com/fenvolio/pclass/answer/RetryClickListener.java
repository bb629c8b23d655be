/*
 * Passes a click on to the owning CourseDetailFragment's onSwipeFinished().
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final CourseDetailFragment owner;

    RetryClickListener(CourseDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.onSwipeFinished();
    }
}
