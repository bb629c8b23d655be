/*
 * Turns the text size seek position into a size: it stores the position as
 * TextBoxPopup.textSizeIndex, then shows the matching textSizes entry in the label and applies it
 * to the demo text.
 */
package com.fenvolio.whiteboard.popup;

import android.widget.SeekBar;
import android.widget.TextView;

class TextSizeSeekListener implements SeekBar.OnSeekBarChangeListener {

    final TextBoxPopup owner;

    final TextView sizeLabel;

    final TextView demoText;

    TextSizeSeekListener(TextBoxPopup textBoxPopup, TextView textView, TextView textView2) {
        this.owner = textBoxPopup;
        this.sizeLabel = textView;
        this.demoText = textView2;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // The index is stored before the lookups that read it; progress 0 gives 16 and progress 9
        // gives 72, and setTextSize treats the value as scaled pixels.
        TextBoxPopup.textSizeIndex = progress;
        sizeLabel.setText(String.valueOf(TextBoxPopup.textSizes[TextBoxPopup.textSizeIndex]));
        demoText.setTextSize(TextBoxPopup.textSizes[TextBoxPopup.textSizeIndex]);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
