/*
 * Handler that updates the submit button of WbAnswerFragment2 from messages 291 and 293. It
 * ignores both once the fragment is removing or has no context or no button.
 */
package com.fenvolio.pclass.answer;

import android.os.Handler;
import android.os.Message;

import com.fenvolio.pclass.R;

class ResultHandler extends Handler {
    final WbAnswerFragment2 fragment;
    ResultHandler(WbAnswerFragment2 fragment) { this.fragment = fragment; }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (this.fragment.isRemoving() || this.fragment.getAppContext() == null) {
            return;
        }
        if (this.fragment.submitButton == null) {
            return;
        }
        switch (msg.what) {
            case 291:
                // isPushing becomes true whenever the button text differs from the pclass_answer
                // string, and refreshAnswerState then runs.
                if (this.fragment.submitButton
                        .getText()
                        .toString()
                        .equals(this.fragment.getAppContext().getResources()
                                .getString(R.string.pclass_answer))) {
                    this.fragment.isPushing = false;
                } else {
                    this.fragment.isPushing = true;
                }
                this.fragment.refreshAnswerState();
            // Case 291 falls through to here, so both messages re-enable the button.
            case 293:
                this.fragment.submitButton.setEnabled(true);
                break;
        }
    }
}
