package com.fenvolio.whiteboard.board;

import android.util.Log;

/**
 * A background thread that waits 300 ms and then posts work to the board view. That work loads the
 * image of the current page and hands it to wbView.setPageData on the main thread.
 */
class DelayedLoadThread extends Thread {
   final WhiteBoardFragment recordFragment;
   DelayedLoadThread(WhiteBoardFragment whiteBoardFragment) {
         recordFragment = whiteBoardFragment;
  }

     @Override
      public void run() {
        // 等待300毫秒
           try {
                    // An interrupt only logs and ends the wait early, so the page load is still
                    // posted.
                    Thread.sleep(300L);
              } catch (InterruptedException e) {
                    Log.e("Error", e.toString());
               }
             // 设置当前页的图片
            // The page is read and set on the main thread, which owns the board.
            recordFragment.wbView.post(new Runnable() {
                @Override
                public void run() {
                    // currPageIndex is read when the posted Runnable runs, not when the thread
                    // started, so a page change during the 300 ms wait loads the new page.
                    recordFragment.wbView.setPageData(recordFragment.loadPageImage(recordFragment.currPageIndex));
                }
            });

               }
}
