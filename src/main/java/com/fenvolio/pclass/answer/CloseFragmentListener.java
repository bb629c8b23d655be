/*
 * On click, removes the owning CoursewareFragment; commitAllowingStateLoss lets the removal run
 * even after the activity has saved its state.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class CloseFragmentListener implements View.OnClickListener {
    final CoursewareFragment owner;

    CloseFragmentListener(CoursewareFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.getFragmentManager().beginTransaction().remove(this.owner).commitAllowingStateLoss();
    }
}
