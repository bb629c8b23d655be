package com.fenvolio.pclass.answer;

import android.view.View;

/**
 * Opens the whiteboard page that is currently selected in the thumbnail list.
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
