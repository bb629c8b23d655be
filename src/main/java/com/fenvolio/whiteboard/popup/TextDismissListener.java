/*
 * Forwards the text popup's dismissal to the owner's PenBoxCallback, so the callback given to
 * TextBoxPopup must be non-null.
 */
package com.fenvolio.whiteboard.popup;

import android.widget.PopupWindow;

class TextDismissListener implements PopupWindow.OnDismissListener {

    final TextBoxPopup owner;

    TextDismissListener(TextBoxPopup textBoxPopup) {
        this.owner = textBoxPopup;
    }

    @Override
    public void onDismiss() {
        owner.listener.onPopupDismissed();
    }

}
