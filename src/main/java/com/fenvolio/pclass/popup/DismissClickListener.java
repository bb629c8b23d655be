/*
 * Click handler that dismisses the action menu's PopupWindow directly through its popupWindow
 * field.
 */
package com.fenvolio.pclass.popup;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final ActionMenuPopup dialog;

    DismissClickListener(ActionMenuPopup p) {
        this.dialog = p;
    }

    @Override
    public void onClick(View v) {
        dialog.popupWindow.dismiss();
    }
}
