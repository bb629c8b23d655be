/*
 * Rotates the preview's currently shown photo by -90 degrees and, when LoginPrefs reports sync,
 * sends state notification 70. photoViews is a raw list indexed by the pager's current item, so
 * its order must match the pager pages and each element must be a PhotoView, or the cast throws.
 */
package com.fenvolio.pclass.popup;

import android.app.Activity;
import android.view.View;

import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.fenvolio.pclass.util.LoginPrefs;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

class RotateLeftClickListener implements View.OnClickListener {
    final AnswerPreviewPopup preview;
    final List photoViews;
    final Activity activity;

    RotateLeftClickListener(AnswerPreviewPopup answerPreviewPopup, List photoViews, Activity activity) {
        this.preview = answerPreviewPopup;
        this.photoViews = photoViews;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PhotoView photoView = (PhotoView) photoViews.get(preview.pager.getCurrentItem());
        photoView.setRotationBy(-90);
        if (LoginPrefs.isSynced(activity.getApplicationContext())) {
            RedisTasks.startStateNotify(activity.getApplicationContext(), 70);
        }
    }
}
