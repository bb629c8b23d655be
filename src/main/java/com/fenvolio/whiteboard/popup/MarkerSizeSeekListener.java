/*
 * Keeps a size label and the static PenBoxPopup2.penSize in step with a seek bar whenever its
 * progress changes.
 */
package com.fenvolio.whiteboard.popup;

import android.widget.SeekBar;
import android.widget.TextView;

class MarkerSizeSeekListener implements SeekBar.OnSeekBarChangeListener {

    final PenBoxPopup2 owner;

    final TextView label;

    MarkerSizeSeekListener(PenBoxPopup2 penBoxPopup2, TextView textView) {
        this.owner = penBoxPopup2;
        this.label = textView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label is one-based while penSize keeps the raw progress, so progress 4 shows "5" and
        // stores 4.
        label.setText(String.valueOf(progress + 1));
        PenBoxPopup2.penSize = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
