package com.fenvolio.pclass.popup;

import android.view.View;

/**
 * Closes the student pick popup's window on click.
 */
class CloseClickListener implements View.OnClickListener {
    final StudentPickPopup popup;

    CloseClickListener(StudentPickPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        this.popup.popup.dismiss();
    }
}
