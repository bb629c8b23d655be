/*
 * Click handler that moves the CourseDetailFragment's viewPager to page 0.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class FirstTabClickListener implements View.OnClickListener {
    final CourseDetailFragment owner;

    FirstTabClickListener(CourseDetailFragment owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.viewPager.setCurrentItem(0);
    }
}
