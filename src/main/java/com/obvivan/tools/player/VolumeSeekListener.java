/*
 * Drives the music stream volume from a seek bar. The progress value is written as the volume with
 * no flags, so no system volume UI appears. The volume is then read back into fragment.volume and
 * the bar, so both show the level the system actually applied.
 */
package com.obvivan.tools.player;

import android.media.AudioManager;
import android.widget.SeekBar;

class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

    final VideoFragment fragment;

    VolumeSeekListener(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        fragment.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        fragment.volume = fragment.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        fragment.volumeBar.setProgress(fragment.volume);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
