/*
 * Video callback that shows the activity's back view while playback runs and hides it with GONE
 * when it stops; duration and progress callbacks are ignored.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

import com.obvivan.tools.player.VideoCallback;

class PreviewVisibilityListener implements VideoCallback {
  final RecordPreviewActivity activity;

  PreviewVisibilityListener(RecordPreviewActivity recordPreviewActivity) {
    activity = recordPreviewActivity;
  }

  @Override
  public void onDuration(int value) {
  }

  @Override
  public void onPlayStateChanged(boolean playing) {
    this.activity.backView.setVisibility(playing ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onProgress(int type, int progress) {
  }
}
