/*
 * Receives the course chosen in a CourseChooseDialog and saves the record with it.
 */
package com.fenvolio.pclass.old.page.activities;

import com.fenvolio.pclass.popup.CourseChooseDialog;

class CourseChooseListener implements CourseChooseDialog.ChooseResultListener {

    final ShowCourseChooserTask owner;

    CourseChooseListener(ShowCourseChooserTask owner) {this.owner = owner;}

    @Override
    public void onChoose(String first, String second, String third, boolean flag) {
        // Walks three owner links up to the activity and record path, then passes all four chosen
        // values to saveRecord.
        this.owner.owner.owner.activity.saveRecord(this.owner.owner.owner.recordPath, first, second, third, flag);
    }
}
