/*
 * Thumbnail selection callback: cornerPanelM is shown while thumbAdapter counts at least one
 * selected item and hidden at zero. The item and view passed in are not read.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.adapter.PageSelectAdapter;
import com.fenvolio.pclass.listener.PairCallback;

class OwnerVisibilityCallback implements PairCallback<PageSelectAdapter.ThumbnailItem, View> {
    final WhiteboardPageFragment owner;

    OwnerVisibilityCallback(WhiteboardPageFragment fragment) {
        owner = fragment;
    }

    @Override
    public void accept(PageSelectAdapter.ThumbnailItem item, View view) {
        owner.cornerPanelM.setVisibility(owner.thumbAdapter.countSelected() == 0 ? View.GONE : View.VISIBLE);
    }
}
