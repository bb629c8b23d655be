package com.fenvolio.pclass.popup;

import com.fenvolio.pclass.listener.ValueCallback;

/**
 * Ignores the value and shows the popup's option grid.
 */
class ShowOptionGridCallback implements ValueCallback<Integer> {
    final ActionMenuPopup popup;

    ShowOptionGridCallback(ActionMenuPopup p) {
        this.popup = p;
    }

    @Override
    public void onValue(Integer value) {
        this.popup.optionGridPopup.showPopup(this.popup.activity);
    }
}
