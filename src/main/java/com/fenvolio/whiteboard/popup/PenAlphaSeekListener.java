/*
 * Keeps the alpha label and the static PenBoxPopup.penAlpha in step with the alpha seek bar on
 * every progress change.
 */
package com.fenvolio.whiteboard.popup;

import android.widget.SeekBar;
import android.widget.TextView;

class PenAlphaSeekListener implements SeekBar.OnSeekBarChangeListener {

    final PenBoxPopup owner;

    final TextView label;

    PenAlphaSeekListener(PenBoxPopup penBoxPopup, TextView textView) {
        this.owner = penBoxPopup;
        this.label = textView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        label.setText(String.valueOf(progress));
        // Unlike the size bar, the raw progress is shown and stored; getAlphaFraction later
        // divides it by 100, so 100 gives 1.0.
        PenBoxPopup.penAlpha = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
