/*
 * Keeps the two tab labels and the empty-view background of CourseDetailFragment in step with the
 * selected ViewPager page. Page 0 highlights the left tab in white and shows the teacher
 * background. Every other position highlights the right tab and shows the student background.
 * Scroll callbacks are ignored.
 */
package com.fenvolio.pclass.answer;

import android.support.v4.view.ViewPager;

import com.fenvolio.pclass.R;

class PageTabChangeListener implements ViewPager.OnPageChangeListener {
    final CourseDetailFragment owner;
    PageTabChangeListener(CourseDetailFragment fragment) {

        owner = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 takes the second branch, so a third page would also look like
        // the right tab.
        if (position == 0) {
            owner.leftTab.setTextColor(owner.getResources().getColor(R.color.colorWhite));
            owner.rightTab.setTextColor(owner.getResources().getColor(R.color.colorBgSecond));
            owner.emptyView.setBackgroundResource(R.drawable.bg_course_teacher);
        } else {
            owner.leftTab.setTextColor(owner.getResources().getColor(R.color.colorBgSecond));
            owner.rightTab.setTextColor(owner.getResources().getColor(R.color.colorWhite));
            owner.emptyView.setBackgroundResource(R.drawable.bg_course_student);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {


    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }
}
