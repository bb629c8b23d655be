/*
 * Click handler that asks the owning fragment to show the fragment returned by its
 * getCourseFolderFragment.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class CourseClickListener implements View.OnClickListener {
    final PclassFragment fragment;

    CourseClickListener(PclassFragment pclassFragment) {
        this.fragment = pclassFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.showFragment(this.fragment.getCourseFolderFragment());
    }
}
