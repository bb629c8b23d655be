/*
 * Text-input listener that forwards a confirmed text with its position, size, width and color,
 * unchanged and in the same order, to the board view's addText.
 */
package com.fenvolio.whiteboard.board;

import com.fenvolio.whiteboard.popup.TextInputPopup;

class BoardEventForwarder implements TextInputPopup.TextInputListener {
    final WhiteBoardFragment board;

    BoardEventForwarder(WhiteBoardFragment board) {
        this.board = board;
    }

    @Override
    public void onTextConfirmed(String text, int x, int y, int textSize, int width, int color) {
        board.wbView.addText(text, x, y, textSize, width, color);
    }
}
