/*
 * Forwards a tap on a courseware row to the adapter's DualCallback as onSecond. It passes the bean
 * and the holder, whose setLoading and setProgress drive that row's progress bar.
 */
package com.fenvolio.pclass.adapter;

import android.view.View;

import com.fenvolio.pclass.old.db.bean.CoursewareBean;

class CoursewareClickListener implements View.OnClickListener {
    final CoursewareAdapter.CoursewareHolder holder;
    final CoursewareBean item;

    CoursewareClickListener(CoursewareAdapter.CoursewareHolder holder, CoursewareBean item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.listener.onSecond(item, holder);
    }
}
