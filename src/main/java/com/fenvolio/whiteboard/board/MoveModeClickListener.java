/*
 * Click handler for the hand button: unless busy, it selects trace type 3 and marks the hand
 * button pressed.
 */
package com.fenvolio.whiteboard.board;

import android.view.View;

import com.fenvolio.whiteboard.WhiteboardDrawables;

class MoveModeClickListener implements View.OnClickListener {
    final WhiteBoardFragment board;

    MoveModeClickListener(WhiteBoardFragment board) {
        this.board = board;
    }

    @Override
    public void onClick(View v) {
        // Like every tool button, this does nothing while the busy flag is up.
        if (board.isBusy) {
            return;
        }
        board.resetToolButtons();
        board.btnHand.setBackgroundResource(WhiteboardDrawables.whiteboard_btn_mover_pressed);
        board.wbView.setTraceType(3);
        // The overlay is emptied of any selection frame or delete tag and made visible; the clear
        // button reads that visibility before emptying it.
        board.imgView.removeAllViews();
        board.imgView.setVisibility(View.VISIBLE);
    }
}
