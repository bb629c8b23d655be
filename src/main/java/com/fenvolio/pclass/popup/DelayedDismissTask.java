/*
 * Runnable that closes ScorePopup's popup only if it exists and is still showing; any exception
 * from dismiss is printed instead of escaping the posted task.
 */
package com.fenvolio.pclass.popup;

// 延迟关闭
class DelayedDismissTask implements Runnable {
    final ScorePopup owner;

    DelayedDismissTask(ScorePopup popup) {
        this.owner = popup;
    }

    @Override
    public void run() {
        if (owner.popup != null && owner.popup.isShowing()) {
            try {
                owner.popup.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
