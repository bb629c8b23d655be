/*
 * Makes the owner's tipView visible when run. It is skipped if the owner's activity is gone or
 * finishing.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class ShowViewRunnable2 implements Runnable {
    final PraiseClickListener host;

    ShowViewRunnable2(PraiseClickListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (host.owner.getActivity() != null && !host.owner.getActivity().isFinishing()) {
            host.owner.tipView.setVisibility(View.VISIBLE);
        }
    }
}
