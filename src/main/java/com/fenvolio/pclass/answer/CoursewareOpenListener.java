/*
 * Dialog button handler with the same steps as CoursewareConfirmListener. A click passes the
 * stored courseware and holder to the callback fragment's dispatchCourseware with 0 as the last
 * argument, then cancels the dialog.
 */
package com.fenvolio.pclass.answer;

import android.content.DialogInterface;

import com.fenvolio.pclass.adapter.CoursewareAdapter;
import com.fenvolio.pclass.old.db.bean.CoursewareBean;

class CoursewareOpenListener implements DialogInterface.OnClickListener {

    final CoursewareClickCallback callback;
    final CoursewareBean courseware;
    final CoursewareAdapter.BaseCoursewareHolder holder;

    CoursewareOpenListener(CoursewareClickCallback coursewareClickCallback, CoursewareBean coursewareBean, CoursewareAdapter.BaseCoursewareHolder baseCoursewareHolder) {
        this.callback = coursewareClickCallback;
        this.courseware = coursewareBean;
        this.holder = baseCoursewareHolder;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The item and holder are the ones captured at construction, and the which-button index
        // plays no part.
        this.callback.fragment.dispatchCourseware(this.courseware, this.holder, 0);
        dialogInterface.cancel();
    }
}
