/*
 * On click, disables the previous button for a time, shows the hint panel, hides the corner panel,
 * reloads the current whiteboard page and refreshes the thumbnails.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class ShowResultClickListener implements View.OnClickListener {
    final WhiteboardPageFragment owner;

    ShowResultClickListener(WhiteboardPageFragment whiteboardPageFragment) {
        owner = whiteboardPageFragment;
    }

    @Override
    public void onClick(View view) {
        owner.disableTemporarily(owner.prevButton);
        owner.hintPanel.setVisibility(View.VISIBLE);
        owner.cornerPanelK.setVisibility(View.GONE);
        owner.whiteboardFragment.reloadCurrentPage();
        // Runs after the reload, so the thumbnails are built from the reloaded page list.
        owner.thumbAdapter.setPages(owner.whiteboardFragment.getPageList());
    }
}
