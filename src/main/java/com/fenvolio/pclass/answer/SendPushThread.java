package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.session.ActionLogger;

/**
 * Saves the raw alert text, held in url, to the action record file off the UI thread.
 */
class SendPushThread extends Thread {

    final JsAlertChromeClient fragment;
    final String url;

    SendPushThread(JsAlertChromeClient jsAlertChromeClient, String url) {
        this.fragment = jsAlertChromeClient;
        this.url = url;
    }

    @Override
    public void run() {
        ActionLogger.INSTANCE.saveRecordFile(this.fragment.fragment.getAppContext(), this.url, 1);
    }
}
