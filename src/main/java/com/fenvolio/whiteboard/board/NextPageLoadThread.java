package com.fenvolio.whiteboard.board;

import android.util.Log;

class NextPageLoadThread extends Thread {
    final NextPageClickListener listener;

    NextPageLoadThread(NextPageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Log.e("Error", e.toString());
        }
        // Started only for an existing page; a newly added page stays empty after clearPage.
        // The page is read and set on the main thread, which owns the board.
        listener.board.wbView.post(new Runnable() {
            @Override
            public void run() {
                listener.board.wbView.setPageData(listener.board.loadPageImage(listener.board.currPageIndex));
                listener.board.pageLoading = false;
            }
        });
    }
}
