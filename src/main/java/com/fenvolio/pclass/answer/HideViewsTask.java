/*
 * Deferred task for PraiseClickListener that re-enables the tip view, hides the extra and hint
 * views, and sets the hint view's Y translation to eight steps, for example 80 for a step of 10.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class HideViewsTask implements Runnable {

    final PraiseClickListener owner;

    final int translationStep;

    HideViewsTask(PraiseClickListener owner, int translationStep) {
        this.owner = owner;
        this.translationStep = translationStep;
    }

    @Override
    public void run() {
        // Runs only while the hosting activity exists and is not finishing.
        if (!(owner.owner.getActivity() == null || owner.owner.getActivity().isFinishing())) {
            owner.owner.tipView.setEnabled(true);
            owner.owner.extraView.setVisibility(View.GONE);
            owner.owner.hintView.setTranslationY(translationStep * 8);
            owner.owner.hintView.setVisibility(View.GONE);
        }
    }
}
