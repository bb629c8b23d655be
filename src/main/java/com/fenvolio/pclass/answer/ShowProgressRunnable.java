/*
 * Shows the footer text of the ScoreClickListener's fragment, unless the activity is null or
 * finishing.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class ShowProgressRunnable implements Runnable {

    final ScoreClickListener host;

    ShowProgressRunnable(ScoreClickListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (host.fragment.getActivity() != null && !host.fragment.getActivity().isFinishing()) {
            host.fragment.footerText.setVisibility(View.VISIBLE);
        }
    }
}
