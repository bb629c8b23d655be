package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.session.ActionLogger;

/**
 * Runs saveRecordFile for one alert text, with argument 1, off the calling thread.
 */
class AlertRecordThread2 extends Thread {
    final JsBridgeChromeClient client;
    final String message;

    AlertRecordThread2(JsBridgeChromeClient client, String message) {
        this.client = client;
        this.message = message;
    }

    @Override
    public void run() {
        ActionLogger.INSTANCE.saveRecordFile(client.fragment.getAppContext(), message, 1);
    }
}
