package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.session.ActionLogger;

/**
 * Saves the raw alert text to the action record file off the UI thread.
 */
class AlertRecordThread extends Thread {

    final JsAlertChromeClient client;
    final String message;

    AlertRecordThread(JsAlertChromeClient jsAlertChromeClient, String message) {
        this.client = jsAlertChromeClient;
        this.message = message;
    }

    @Override
    public void run() {
        ActionLogger.INSTANCE.saveRecordFile(this.client.fragment.getAppContext(), this.message, 1);
    }
}
