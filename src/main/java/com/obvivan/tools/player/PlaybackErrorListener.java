/*
 * On a playback error, keeps the last known position in the static savedPosition, sets state 5,
 * shows the paused controls with loading hidden, and then shows a fixed retry toast.
 */
package com.obvivan.tools.player;

import android.media.MediaPlayer;
import android.view.View;

import com.obvivan.tools.util.ToastUtil;

class PlaybackErrorListener implements MediaPlayer.OnErrorListener {

    final VideoFragment fragment;

    PlaybackErrorListener(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        VideoFragment.savedPosition = fragment.position;
        fragment.state = 5;
        fragment.paused = true;
        fragment.pauseButton.setImageResource(android.R.drawable.ic_media_play);
        fragment.startView.setVisibility(View.VISIBLE);
        fragment.controls.setVisibility(View.VISIBLE);
        fragment.loadingView.setVisibility(View.GONE);
        if (fragment.callback != null) {
            fragment.callback.onPlayStateChanged(true);
        }
        ToastUtil.showLong(fragment.getActivity(), "播放失败，请重试");
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }
}
