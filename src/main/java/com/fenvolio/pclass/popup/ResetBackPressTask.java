/*
 * Runnable posted 300 ms after an AnswerPreviewPopup closes; it calls
 * AppBaseActivity.adjustActiveCount(true).
 */
package com.fenvolio.pclass.popup;

import com.fenvolio.pclass.old.page.superpage.AppBaseActivity;

// 重置返回按键
class ResetBackPressTask implements Runnable {
    final ActivityDismissListener owner;

    ResetBackPressTask(ActivityDismissListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        AppBaseActivity.adjustActiveCount(true);
    }
}
