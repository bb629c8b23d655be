package com.fenvolio.pclass.popup;

import android.view.View;

/**
 * Selects every row in the student pick popup, and does nothing until its adapter exists.
 */
class SelectAllClickListener implements View.OnClickListener {
    final StudentPickPopup popup;

    SelectAllClickListener(StudentPickPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        // The adapter is set only after GroupLoader finishes, so an early tap does nothing.
        if(this.popup.selectAdapter == null) {
            return;
        }

        this.popup.selectAdapter.selectAll();
    }
}
