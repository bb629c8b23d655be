/*
 * Keeps the pen size label and the static PenBoxPopup.penSize in step with the size seek bar
 * whenever its progress changes.
 */
package com.fenvolio.whiteboard.popup;

import android.widget.SeekBar;
import android.widget.TextView;

class PenSizeSeekListener implements SeekBar.OnSeekBarChangeListener {

    final PenBoxPopup owner;

    final TextView label;

    PenSizeSeekListener(PenBoxPopup penBoxPopup, TextView textView) {
        this.owner = penBoxPopup;
        this.label = textView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label is one-based to match getEffectiveWidth, so progress 2 shows "3" while penSize
        // stores 2.
        label.setText(String.valueOf(progress + 1));
        PenBoxPopup.penSize = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
