/*
 * Forwards text confirmed in the note text popup, with its font size and box position and size, to
 * penBoard.drawText unchanged.
 */
package com.fenvolio.pclass.old.page.activities;

import com.fenvolio.whiteboard.popup.NoteTextPopup;

/**
 * 答题模式主要页面，文字输入的回调
 */
class StuInTestDrawCallback implements NoteTextPopup.NoteTextListener {
    final StuInTestActivity activity;

    StuInTestDrawCallback(StuInTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextConfirmed(String text, int fontSize, int startX, int startY, int width, int height) {
        activity.penBoard.drawText(text, fontSize, startX, startY, width, height);
    }
}
