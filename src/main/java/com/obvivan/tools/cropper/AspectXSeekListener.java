/*
 * Handles changes on the X ratio seek bar by clamping it to at least 1. It then sets the crop
 * view's ratio to this bar's value over the partner bar's and shows the value in its label.
 */
package com.obvivan.tools.cropper;

import android.widget.SeekBar;
import android.widget.TextView;

class AspectXSeekListener implements SeekBar.OnSeekBarChangeListener {
    final CropperActivity activity;
    final SeekBar seekBar; //相对高
    final TextView label;
    
    AspectXSeekListener(CropperActivity activity,SeekBar s,TextView label){
        this.activity = activity;
        seekBar = s;
        this.label = label;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if (i < 1)
            seekBar.setProgress(1);
        // getProgress is read instead of i so that the clamp takes effect: a drag to 0 with the
        // partner at 3 gives ratio 1:3, not 0:3.
        activity.cropView.setAspectRatio(seekBar.getProgress(),this.seekBar.getProgress());
        label.setText(String.valueOf(seekBar.getProgress()));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
