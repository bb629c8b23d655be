/*
 * Calls TransparentBoardView.drawActionWithRetry again with the stored action data and source
 * dimensions, adding one to the retry count. That method reposts this runnable every 100 ms while
 * its canvas is missing and gives up once the count passes 10.
 */
package com.fenvolio.whiteboard.core.view;

import com.fenvolio.whiteboard.core.bean.ActionData;

class TransparentActionRunnable implements Runnable {
    final TransparentBoardView view;
    final ActionData data;
    final int sourceHeight;
    final int sourceWidth;
    final int retry;

    TransparentActionRunnable(TransparentBoardView view, ActionData data, int sourceHeight, int sourceWidth, int retry){
        this.view = view;
        this.data = data;
        this.sourceHeight = sourceHeight;
        this.sourceWidth = sourceWidth;
        this.retry = retry;
    }

    @Override
    public void run() {
        view.drawActionWithRetry(data, sourceHeight, sourceWidth, retry + 1);
    }
}
