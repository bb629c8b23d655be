/*
 * Passes a tapped courseware row to the adapter's listener via onFirst, together with the bean and
 * the holder it was bound with; with no listener set, nothing happens.
 */
package com.fenvolio.pclass.adapter;

import android.view.View;

import com.fenvolio.pclass.old.db.bean.CoursewareBean;

class CoursewareTapListener implements View.OnClickListener {

    final CoursewareAdapter.CoursewareHolder owner;
    final CoursewareBean courseware;

    CoursewareTapListener(CoursewareAdapter.CoursewareHolder holder, CoursewareBean bean) {
        this.owner = holder;
        this.courseware = bean;
    }

    @Override
    public void onClick(View view) {
        if (owner.adapter.listener != null)
            owner.adapter.listener.onFirst(courseware, owner);
    }
}
