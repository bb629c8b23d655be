package com.fenvolio.pclass.popup;

import android.view.View;

/**
 * Disables the push button and then sends to the room with the flag false.
 */
class SendDisableClickListener implements View.OnClickListener {
    final AnswerPreviewPopup host;

    SendDisableClickListener(AnswerPreviewPopup host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        // The button stays disabled until SendResultHandler gets message 291 or 293.
        this.host.pushButton.setEnabled(false);
        this.host.sendToRoom(false);
    }
}
