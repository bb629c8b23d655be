/*
 * Toggle listener for the cropper screen that turns the crop view's fixed aspect ratio on or off.
 * It applies the two seek bars' current values as the ratio and enables the bars only while the
 * ratio is fixed.
 */
package com.obvivan.tools.cropper;

import android.widget.CompoundButton;
import android.widget.SeekBar;

class AspectToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final CropperActivity activity;
    final SeekBar xSeekBar;
    final SeekBar ySeekBar;

    AspectToggleListener(CropperActivity activity, SeekBar x,SeekBar y){
        this.activity =activity;
        xSeekBar = x;
        ySeekBar = y;
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        activity.cropView.setFixedAspectRatio(b);
        activity.cropView.setAspectRatio(xSeekBar.getProgress(),ySeekBar.getProgress());
        xSeekBar.setEnabled(b);
        ySeekBar.setEnabled(b);
    }
}
