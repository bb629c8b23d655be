/*
 * Calls PenBoardView.drawActionWithRetry again with the stored action data and height, passing the
 * stored retry count plus one so each repost advances the counter.
 */
package com.fenvolio.whiteboard.core.view;

import com.fenvolio.whiteboard.core.bean.ActionData;

class PenActionRunnable implements Runnable {
    final PenBoardView view;
    final ActionData data;
    final int height;
    final int retry;

    PenActionRunnable(PenBoardView view, ActionData data, int height, int retry){
        this.view = view;
        this.data = data;
        this.height = height;
        this.retry = retry;
    }

    @Override
    public void run() {
        view.drawActionWithRetry(data, height, retry + 1);
    }
}
