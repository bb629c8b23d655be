/*
 * Root-view click handler that dismisses the note box, which makes NoteTextDismissListener report
 * any typed text.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

class NoteTextCancelListener implements android.view.View.OnClickListener {

    final NoteTextPopup popup;

    NoteTextCancelListener(NoteTextPopup popup) {
        this.popup = popup;
    }

    public void onClick(View view) {
        this.popup.popupWindow.dismiss();
    }
}
