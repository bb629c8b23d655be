/*
 * Dialog button handler that runs CoursewareClickCallback.onFirst with the stored courseware and
 * holder, then cancels the dialog.
 */
package com.fenvolio.pclass.answer;

import android.content.DialogInterface;

import com.fenvolio.pclass.adapter.CoursewareAdapter;
import com.fenvolio.pclass.old.db.bean.CoursewareBean;

class ConfirmClickListener3 implements DialogInterface.OnClickListener {

    final CoursewareClickCallback callback;
    final CoursewareBean courseware;
    final CoursewareAdapter.BaseCoursewareHolder holder;

    ConfirmClickListener3(CoursewareClickCallback callback, CoursewareBean courseware, CoursewareAdapter.BaseCoursewareHolder holder) {
        this.callback = callback;
        this.courseware = courseware;
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // onFirst runs before the cancel, so any toast or share request it triggers is issued
        // while the dialog is still open.
        callback.onFirst(courseware, holder);
        dialogInterface.cancel();
    }
}
