/*
 * Rotates the photo on the pager's current page by a further 90 degrees, so photoViews must hold a
 * PhotoView at each pager position. When login prefs report a synced session, state 71 is sent
 * through RedisTasks.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.fenvolio.pclass.util.LoginPrefs;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

class RotatePhotoListener implements View.OnClickListener {
    final WbAnswerFragment2 fragment;
    final List photoViews;

    RotatePhotoListener(WbAnswerFragment2 fragment, List photoViews) {
        this.fragment = fragment;
        this.photoViews = photoViews;
    }

    @Override
    public void onClick(View v) {
        ((PhotoView)photoViews.get(fragment.pager.getCurrentItem())).setRotationBy(90);
        if (LoginPrefs.isSynced(fragment.getAppContext())) {
            RedisTasks.startStateNotify(fragment.getAppContext(), 71);
        }
    }
}
