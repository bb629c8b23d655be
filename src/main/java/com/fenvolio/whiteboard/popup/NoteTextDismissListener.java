/*
 * When the note box closes, passes any typed text to the listener along with the stored page
 * point, current text size, box width and colour.
 */
package com.fenvolio.whiteboard.popup;

import android.text.TextUtils;

class NoteTextDismissListener implements android.widget.PopupWindow.OnDismissListener {

    final NoteTextPopup owner;

    NoteTextDismissListener(NoteTextPopup owner) {
        this.owner = owner;
    }

    public void onDismiss() {
        String s = this.owner.inputText.getText().toString();
        // Empty input reports nothing; non-empty input needs a non-null listener.
        if (!TextUtils.isEmpty(s)) {
            this.owner.listener.onTextConfirmed(s, this.owner.x, this.owner.y,
                    TextBoxPopup.getTextSize(), this.owner.inputText.getWidth(),
                    TextBoxPopup.resolveColor(this.owner.context));
            // Clearing the field makes the next show start with an empty box.
            this.owner.inputText.setText("");
        }
    }
}
