/*
 * When playback reaches its end, puts the fragment into state 4 with a paused look: play icon
 * shown, start view and controls visible, loading hidden. The elapsed label is copied from the
 * duration label and the bar is set to 100, the end of its scale, so the finished state does not
 * depend on a final progress update.
 */
package com.obvivan.tools.player;

import android.media.MediaPlayer;
import android.view.View;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    final VideoFragment fragment;

    PlaybackCompletionListener(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        fragment.state = 4;
        fragment.paused = true;
        fragment.pauseButton.setImageResource(android.R.drawable.ic_media_play);
        fragment.startView.setVisibility(View.VISIBLE);
        fragment.controls.setVisibility(View.VISIBLE);
        fragment.playTime.setText(fragment.durationTime.getText());
        if (fragment.callback != null) {
            fragment.callback.onPlayStateChanged(true);
        }

        fragment.loadingView.setVisibility(View.GONE);
        fragment.progressBar.setProgress(100);
    }
}
