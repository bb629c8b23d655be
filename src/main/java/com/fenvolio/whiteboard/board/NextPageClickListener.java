/*
 * Click handler for the next page; pages run from 1 to pageCount. It saves the current page,
 * advances the index and clears the view; an existing page is then reloaded on NextPageLoadThread,
 * while a page added past the end stays empty.
 */
package com.fenvolio.whiteboard.board;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {
    final WhiteBoardFragment board;

    NextPageClickListener(WhiteBoardFragment board) {
        this.board = board;
    }

    @Override
    public void onClick(View v) {
        if (board.isBusy || board.pageLoading) {
            return;
        }
        // Moving past the last page appends a new, empty page
        boolean isNewPage = false;
        // Example: on page 3 of 3, checkPageLimit decides; if it returns false, pageCount becomes
        // 4 and page 4 starts blank with no reload.
        if (board.currPageIndex == board.pageCount) {
            if (board.checkPageLimit()) {
                return;
            }
            board.pageCount++;
            isNewPage = true;
        }
        // Saving before the index changes stores the drawing under the page being left.
        board.savePageImage(board.currPageIndex, board.wbView.getPageData());
        board.currPageIndex++;
        board.wbView.clearPage();
        board.tvPage.setText(board.currPageIndex + "/" + board.pageCount);
        if (!isNewPage) {
            board.showLoading();
            // pageLoading blocks both page buttons until the load thread clears it.
            board.pageLoading = true;
            new NextPageLoadThread(this).start();
        }
        board.updateLeftButton();
        board.savePageNum(board.pageCount);
        board.updateRightButton();
    }
}
