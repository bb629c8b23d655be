package com.fenvolio.pclass.answer;

import android.content.DialogInterface;

import com.fenvolio.pclass.adapter.CoursewareAdapter;
import com.fenvolio.pclass.old.db.bean.CoursewareBean;

class CoursewareSelectListener implements DialogInterface.OnClickListener {

    final CoursewareClickCallback fragment;
    final CoursewareBean courseware;
    final CoursewareAdapter.BaseCoursewareHolder listener;

    CoursewareSelectListener(CoursewareClickCallback coursewareClickCallback, CoursewareBean coursewareBean, CoursewareAdapter.BaseCoursewareHolder baseCoursewareHolder) {
        this.fragment = coursewareClickCallback;
        this.courseware = coursewareBean;
        this.listener = baseCoursewareHolder;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Hands the choice to the callback's onOpen instead of loading directly, then closes the
        // dialog.
        this.fragment.onFirst(this.courseware, this.listener);
        dialogInterface.cancel();
    }
}
