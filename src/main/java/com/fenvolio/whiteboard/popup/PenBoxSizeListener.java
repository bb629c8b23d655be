/*
 * Slider listener for PenColorPopup that stores raw progress in the static penSize and labels it
 * as progress plus one, the value getStrokeWidth returns; progress 2 shows 3.
 */
package com.fenvolio.whiteboard.popup;

import android.widget.SeekBar;
import android.widget.TextView;

class PenBoxSizeListener implements SeekBar.OnSeekBarChangeListener {
    final PenColorPopup ctrl;
    final TextView sizeText;

    PenBoxSizeListener(PenColorPopup parent, TextView sizeText){
        this.ctrl = parent;
        this.sizeText = sizeText;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        this.sizeText.setText(String.valueOf(i+1));
        PenColorPopup.penSize = i;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
