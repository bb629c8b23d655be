/*
 * Switches TaskPaperActivity's answer image between the plain image URL and its page-suffixed
 * version. The mark button's text holds the current state, and the chosen path is loaded with
 * loading and failure placeholders.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

import com.obvivan.tools.image.load.ImageLoaderHelper;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.util.PageFileNames;

class TaskPaperToggleListener implements View.OnClickListener {
    final TaskPaperActivity activity;

    TaskPaperToggleListener(TaskPaperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String path;
        String label = activity.markButton.getText().toString();
        // A label of view_original shows the plain URL and switches the label to view_resume. Any
        // other label, including view_resume, shows the suffixed file and sets the label back to
        // view_original.
        if (label.equals(activity.getResources().getString(R.string.view_original))) {
            path = activity.imageUrl;
            activity.markButton.setText(activity.getResources().getString(R.string.view_resume));
        } else {
            path = PageFileNames.addPageSuffix(activity.imageUrl);
            activity.markButton.setText(activity.getResources().getString(R.string.view_original));
        }
        ImageLoaderHelper.getInstance().display(path, activity.answerImageView, R.drawable.whiteboard_icon_ximage_loading, R.drawable.whiteboard_icon_ximage_fail);
    }
}
