/*
 * Bridges a PenBoardView's stroke callbacks to the adapter's PageActionListener, tagging each
 * action with the page index captured in setupPage; the scale argument is dropped, and reset does
 * nothing.
 */
package com.fenvolio.pclass.adapter;

import com.fenvolio.whiteboard.callback.ActionHandler;
import com.fenvolio.whiteboard.core.bean.ActionData;

class PenActionForwarder implements ActionHandler {
    final PdfPageAdapter.PageViewHolder pageHolder;
    final int page;

    PenActionForwarder(PdfPageAdapter.PageViewHolder holder, int page) {
        this.pageHolder = holder;
        this.page = page;
    }

    @Override
    public void reset() {

    }

    @Override
    public void handleAction(ActionData actionData, int height, int curScale) {
        if (pageHolder.owner.pageActionListener == null) {
            return;
        }
        pageHolder.owner.pageActionListener.onPageAction(page, actionData, height);
    }
}
