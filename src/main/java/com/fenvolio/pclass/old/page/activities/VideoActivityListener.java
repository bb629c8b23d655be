package com.fenvolio.pclass.old.page.activities;

import com.obvivan.tools.player.VideoCallback;

/**
 * Player callback for VideoActivity. Duration, state and progress events are received and
 * ignored.
 */
class VideoActivityListener implements VideoCallback {

    final VideoActivity  activity;

    VideoActivityListener(VideoActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onDuration(int what) {

    }

    @Override
    public void onPlayStateChanged(boolean playing) {

    }

    @Override
    public void onProgress(int type, int progress) {

    }

}
