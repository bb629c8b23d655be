/*
 * Deferred task for PushAnswerClickListener that re-enables its button, hides its view and text,
 * and sets the view's Y translation to five steps, for example 100 for a step of 20.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class HideLayoutTask implements Runnable {

    final PushAnswerClickListener owner;
    final int translationStep;

    HideLayoutTask(PushAnswerClickListener owner, int translationStep) {
        this.owner = owner;
        this.translationStep = translationStep;
    }

    @Override
    public void run() {
        // Skipped when owner.owner reports isRemoving or when the text view is null.
        if (!owner.owner.isRemoving() && owner.textView != null) {
            owner.button.setEnabled(true);
            owner.view.setTranslationY(translationStep * 5);
            owner.textView.setVisibility(View.GONE);
            owner.view.setVisibility(View.GONE);
        }
    }
}
