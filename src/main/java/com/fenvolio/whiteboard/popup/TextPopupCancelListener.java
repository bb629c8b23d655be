package com.fenvolio.whiteboard.popup;

import android.view.View;

/**
 * Root-view click handler that dismisses the text box, which makes TextPopupDismissListener report
 * any typed text.
 */
class TextPopupCancelListener implements android.view.View.OnClickListener {

    final TextInputPopup popup;

    TextPopupCancelListener(TextInputPopup popup) {
        this.popup = popup;
    }

    public void onClick(View view) {
        this.popup.popupWindow.dismiss();
    }
}
