/*
 * Click handler for the previous page: unless busy, loading or already on page 1, it saves the
 * current page, steps back, clears the view and reloads that page on PrevPageLoadThread.
 */
package com.fenvolio.whiteboard.board;

import android.view.View;

class PrevPageClickListener implements View.OnClickListener {
    final WhiteBoardFragment board;

    PrevPageClickListener(WhiteBoardFragment board) {
        this.board = board;
    }

    @Override
    public void onClick(View v) {
        if (board.isBusy || board.pageLoading) {
            return;
        }
        // Page 1 is the first page, so there is nothing to go back to.
        if (board.currPageIndex == 1) {
            return;
        }
        board.savePageImage(board.currPageIndex, board.wbView.getPageData());
        board.currPageIndex--;
        board.wbView.clearPage();
        board.tvPage.setText(board.currPageIndex + "/" + board.pageCount);
        board.showLoading();
        board.pageLoading = true;
        new PrevPageLoadThread(this).start();
        board.updateLeftButton();
        // pageCount is saved unchanged here, since going back never adds a page.
        board.savePageNum(board.pageCount);
        board.updateRightButton();
    }
}
