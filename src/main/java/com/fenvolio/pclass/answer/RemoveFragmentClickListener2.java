/*
 * Removes the owning CoursewareFragment3 on click, committing with state loss allowed so the
 * removal is not rejected after the activity saved its state.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class RemoveFragmentClickListener2 implements View.OnClickListener {
    final CoursewareFragment3 owner;

    RemoveFragmentClickListener2(CoursewareFragment3 fragment) {
        owner = fragment;
    }

    public void onClick(View view) {
        owner.getFragmentManager().beginTransaction().remove(owner).commitAllowingStateLoss();
    }
}
