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
        // Does nothing once the activity is gone or finishing. The panel is offset by eight steps
        // before it is hidden.
        if (!(owner.owner.getActivity() == null || owner.owner.getActivity().isFinishing())) {
            owner.owner.httpTask.setEnabled(true);
            owner.owner.waitingPanel.setVisibility(View.GONE);
            owner.owner.progressPanel.setTranslationY(translationStep * 8);
            owner.owner.progressPanel.setVisibility(View.GONE);
        }
    }
}
