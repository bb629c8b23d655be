package com.fenvolio.whiteboard.board;

import android.util.Log;

class PrevPageLoadThread extends Thread {
    final PrevPageClickListener listener;

    PrevPageLoadThread(PrevPageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Log.e("Error", e.toString());
        }
        // currentPage is read after the 300 ms wait, on the main thread, which owns the board, so
        // this loads whatever page is current at that moment.
        listener.board.wbView.post(new Runnable() {
            @Override
            public void run() {
                listener.board.wbView.setPageData(listener.board.loadPageImage(listener.board.currPageIndex));
                listener.board.pageLoading = false;
            }
        });
    }
}
