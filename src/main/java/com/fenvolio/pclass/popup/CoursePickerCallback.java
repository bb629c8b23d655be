/*
 * Receives the results of the course list opened by CoursePickClickListener. A selection stores
 * the course id in the dialog builder and shows the course name in the label, and closing the list
 * restores the up icon.
 */
package com.fenvolio.pclass.popup;

import com.fenvolio.pclass.R.drawable;
import com.fenvolio.pclass.old.db.bean.CourseBean;

class CoursePickerCallback implements CoursePopup.CourseSelectListener {
    final CoursePickClickListener owner;

    CoursePickerCallback(CoursePickClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCourseSelected(CourseBean course) {
        this.owner.holder.courseId = course.getCourseId();
        this.owner.label.setText(course.getCourseName());
    }

    @Override
    public void onDismiss() {
        this.owner.icon.setBackgroundResource(drawable.icon_up);
    }
}
