/*
 * Forwards a tap on a course name to the owning adapter's callback with the course captured at
 * bind time; CourseAdapter attaches it only when that callback is non-null.
 */
package com.fenvolio.pclass.adapter;

import android.view.View;

import com.fenvolio.pclass.old.db.bean.CourseBean;

class CourseClickListener implements View.OnClickListener{

    final CourseAdapter.CourseHolder holder;
    final CourseBean course;

    CourseClickListener(CourseAdapter.CourseHolder holder,CourseBean course){
        this.holder = holder;
        this.course = course;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.clickListener.onValue(course);
    }

}
