/*
 * Handles the results of sending to the room for the answer preview popup. On code 291 it takes
 * the new pushing state from the push button's current text and refreshes the buttons. On 291 and
 * 293 alike it re-enables the push button that the send listeners disabled.
 */
package com.fenvolio.pclass.popup;

import android.os.Handler;
import android.os.Message;
import com.fenvolio.pclass.R;

class SendResultHandler extends Handler {
    final AnswerPreviewPopup host;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates it, so it
     * has to be built on a thread that has one.
     */
    SendResultHandler(AnswerPreviewPopup host) {
        super();
        this.host = host;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch(message.what) {
            case 291:
                // If the button reads "cancel push", this result ends the push and pushing becomes
                // false; any other text starts a push and pushing becomes true.
                if(this.host.pushButton.getText().toString().equals(this.host.context.getResources().getString(R.string.cancel_push))) {
                    this.host.pushing = false;
                } else {
                    this.host.pushing = true;
                }

                this.host.refreshButtons();
                // falls through to re-enable the button
            case 293:
                this.host.pushButton.setEnabled(true);
            default:
                return;
        }
    }
}
