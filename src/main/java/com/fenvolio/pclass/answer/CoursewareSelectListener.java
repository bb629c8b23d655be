/*
 * Dialog button handler that holds a courseware item and its holder. A click routes them to
 * CoursewareClickCallback.onFirst rather than to the fragment's dispatch, then cancels the dialog.
 */
package com.fenvolio.pclass.answer;

import android.content.DialogInterface;

import com.fenvolio.pclass.adapter.CoursewareAdapter;
import com.fenvolio.pclass.old.db.bean.CoursewareBean;

class CoursewareSelectListener implements DialogInterface.OnClickListener {

    final CoursewareClickCallback callback;
    final CoursewareBean courseware;
    final CoursewareAdapter.BaseCoursewareHolder holder;

    CoursewareSelectListener(CoursewareClickCallback coursewareClickCallback, CoursewareBean coursewareBean, CoursewareAdapter.BaseCoursewareHolder baseCoursewareHolder) {
        this.callback = coursewareClickCallback;
        this.courseware = coursewareBean;
        this.holder = baseCoursewareHolder;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // onFirst runs before the dialog is cancelled, and the button index passed in is not
        // consulted.
        this.callback.onFirst(this.courseware, this.holder);
        dialogInterface.cancel();
    }
}
