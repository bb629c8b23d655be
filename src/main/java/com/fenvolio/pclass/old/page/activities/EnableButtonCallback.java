/*
 * Re-enables FindTchActivity's start button each time a value arrives, whatever the value is, null
 * included.
 */
package com.fenvolio.pclass.old.page.activities;

import com.fenvolio.pclass.listener.ValueCallback;

class EnableButtonCallback implements ValueCallback {
    final FindTchActivity activity;

    EnableButtonCallback(FindTchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValue(Object result) {
        activity.startButton.setEnabled(true);
    }
}
