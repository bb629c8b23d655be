/*
 * One-shot layout listener: once layout gives percentList a real width, it passes that width to
 * percentAdapter and unregisters itself. This works only if owner.layoutListener is this same
 * instance; otherwise it keeps firing on every layout.
 */
package com.fenvolio.pclass.answer;

import android.view.ViewTreeObserver;

class GlobalLayoutWidthListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AnswerStatFragment owner;

    GlobalLayoutWidthListener(AnswerStatFragment fragment) {
        owner = fragment;
    }

    public void onGlobalLayout() {
        owner.percentAdapter.setAvailableWidth(owner.percentList.getWidth());
        owner.percentList.getViewTreeObserver().removeOnGlobalLayoutListener(owner.layoutListener);
    }
}
