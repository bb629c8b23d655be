/*
 * Forwards a tap on a courseware row to the adapter's listener through onFirst, passing the
 * courseware bean and the holder it was bound with; when no listener is set the tap does nothing.
 */
package com.fenvolio.pclass.adapter;

import android.view.View;

import com.fenvolio.pclass.old.db.bean.CoursewareBean;

class CoursewareClickListener2 implements View.OnClickListener {

    final CoursewareAdapter.CoursewareHolder owner;
    final CoursewareBean courseware;

    CoursewareClickListener2(CoursewareAdapter.CoursewareHolder holder, CoursewareBean bean) {
        this.owner = holder;
        this.courseware = bean;
    }

    @Override
    public void onClick(View view) {
        if (owner.adapter.listener != null)
            owner.adapter.listener.onFirst(courseware, owner);
    }
}
