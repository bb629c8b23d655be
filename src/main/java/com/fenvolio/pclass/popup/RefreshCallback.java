package com.fenvolio.pclass.popup;

import com.fenvolio.pclass.listener.ValueCallback;

/**
 * Ignores the value and refreshes the popup's result helper.
 */
class RefreshCallback implements ValueCallback<Integer> {
    final ActionMenuPopup popup;

    RefreshCallback(ActionMenuPopup p) {
        this.popup = p;
    }

    @Override
    public void onValue(Integer value) {
        this.popup.optionGridPopup.showPopup(this.popup.activity);
    }
}
