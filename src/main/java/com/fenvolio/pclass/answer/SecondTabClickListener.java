/*
 * Click handler that moves the CourseDetailFragment's viewPager to page 1.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class SecondTabClickListener implements View.OnClickListener {
    final CourseDetailFragment owner;

    SecondTabClickListener(CourseDetailFragment owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.viewPager.setCurrentItem(1);
    }
}
