package com.fenvolio.pclass.old.page.activities;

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
    // 0 and 8 are View.VISIBLE and View.GONE, so the back view shows only while the video is
    // playing.
    this.activity.backView.setVisibility(playing ? 0 : 8);
  }

  @Override
  public void onProgress(int type, int progress) {
  }
}
