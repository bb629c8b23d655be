/*
 * Rotates the photo on the pager's current page by 90 degrees anticlockwise on each click. When
 * the user is synced, it also sends a room state notification with 70.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

class RotatePhotoClickListener implements View.OnClickListener {
    final List photos;
    final WbAnswerFragment2 owner;

    RotatePhotoClickListener(WbAnswerFragment2 wbAnswerFragment2, List photos) {
        owner = wbAnswerFragment2;
        this.photos = photos;
    }

    /**
     * photos is indexed by pager position, so it must hold one PhotoView for each page, in page
     * order.
     */
    @Override
    public void onClick(View view) {
        ((PhotoView) photos.get(owner.pager.getCurrentItem())).setRotationBy(-90.0f);
        if (LoginPrefs.isSynced(owner.getAppContext())) {
            RedisTasks.startStateNotify(owner.getAppContext(), 70);
        }
    }
}
