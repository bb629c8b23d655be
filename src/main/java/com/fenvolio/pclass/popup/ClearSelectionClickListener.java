/*
 * Clears every selection in the student pick popup, and does nothing until its selection adapter
 * exists.
 */
package com.fenvolio.pclass.popup;

import android.view.View;

class ClearSelectionClickListener implements View.OnClickListener {
    final StudentPickPopup popup;

    ClearSelectionClickListener(StudentPickPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        // selectAdapter stays null until the group list has loaded, so an early tap is ignored.
        if(this.popup.selectAdapter == null) {
            return;
        }

        this.popup.selectAdapter.clearSelection();
    }
}
