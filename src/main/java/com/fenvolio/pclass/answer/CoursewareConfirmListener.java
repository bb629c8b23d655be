package com.fenvolio.pclass.answer;

import android.content.DialogInterface;

import com.fenvolio.pclass.adapter.CoursewareAdapter;
import com.fenvolio.pclass.old.db.bean.CoursewareBean;

class CoursewareConfirmListener implements DialogInterface.OnClickListener {

    final CoursewareClickCallback fragment;
    final CoursewareBean courseware;
    final CoursewareAdapter.BaseCoursewareHolder listener;

    CoursewareConfirmListener(CoursewareClickCallback coursewareClickCallback, CoursewareBean coursewareBean, CoursewareAdapter.BaseCoursewareHolder baseCoursewareHolder) {
        this.fragment = coursewareClickCallback;
        this.courseware = coursewareBean;
        this.listener = baseCoursewareHolder;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Loads the courseware with 0 as the last argument, then closes the dialog, as
        // CoursewareOpenListener does.
        this.fragment.fragment.dispatchCourseware(this.courseware, this.listener, 0);
        dialogInterface.cancel();
    }
}
