/*
 * Opens a course list anchored at a trigger view. Each click builds a fresh CoursePopup from the
 * builder's context and courses and wires a CoursePickerCallback back to this listener.
 */
package com.fenvolio.pclass.popup;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolio.pclass.R.drawable;

class CoursePickClickListener implements View.OnClickListener {
    final CourseChooseDialog.Builder holder;
    final ImageView icon;
    final TextView label;
    final View trigger;

    CoursePickClickListener(CourseChooseDialog.Builder holder, ImageView icon, TextView label, View trigger) {
        this.holder = holder;
        this.icon = icon;
        this.label = label;
        this.trigger = trigger;
    }

    @Override
    public void onClick(View view) {
        // The down icon marks the list as open; CoursePickerCallback.onDismiss switches it back to
        // up.
        this.icon.setBackgroundResource(drawable.icon_down);
        CoursePopup popup = new CoursePopup(this.holder.context);
        popup.setCourses(this.holder.courses);
        popup.setListener(new CoursePickerCallback(this));
        popup.show(this.trigger);
    }
}
