/*
 * Click handler for the clear button: unless busy, it empties the overlay when visible and opens a
 * confirmation dialog whose yes choice clears the board through ClearConfirmYesListener.
 */
package com.fenvolio.whiteboard.board;

import android.view.View;

import com.obvivan.tools.popup.NormalDialog;
import com.fenvolio.whiteboard.StringRes;

class ClearButtonClickListener implements View.OnClickListener {
    final WhiteBoardFragment board;

    ClearButtonClickListener(WhiteBoardFragment board) {
        this.board = board;
    }

    @Override
    public void onClick(View v) {
        if (board.isBusy) {
            return;
        }
        // The overlay's selection frame or delete tag is dropped before asking, whatever the
        // answer turns out to be.
        if (board.imgView.getVisibility() == View.VISIBLE) {
            board.imgView.removeAllViews();
        }
        NormalDialog.NormalDialogBuilder builder = new NormalDialog.NormalDialogBuilder(board.getActivity());
        builder.setMessage(StringRes.wb_del_clear);
        // The yes label sits on the negative button and the no label on the positive one, so each
        // listener follows the label, not the button role.
        builder.setNegativeButton(StringRes.dialog_choice_y, new ClearConfirmYesListener(this));
        builder.setPositiveButton(StringRes.dialog_choice_n, new DismissToolDialogListener(this));
        board.loadingDialog = builder.create();
        board.loadingDialog.show();
    }
}
