package com.fenvolio.pclass.answer;

import android.view.View;

/**
 * Delete button of the thumbnail panel: removes the selected pages from the list and the board.
 */
class ToolbarClickListener implements View.OnClickListener {
    final WhiteboardPageFragment owner;

    ToolbarClickListener(WhiteboardPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.whiteboardFragment.deletePages(owner.thumbAdapter.deleteSelectedPages());
    }
}
