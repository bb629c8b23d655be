/*
 * Resets the score footer: it re-enables the change button, moves the footer down by offset times
 * 8 pixels, and hides both the footer text and the footer view. It does nothing once the activity
 * is gone or finishing.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class ShowLayoutRunnable implements Runnable {

    final ScoreClickListener host;

    final int offset;

    ShowLayoutRunnable(ScoreClickListener host, int offset) {
        this.host = host;
        this.offset = offset;
    }

    @Override
    public void run() {
        if (host.fragment.getActivity() != null && !host.fragment.getActivity().isFinishing()) {
            host.fragment.changeButton.setEnabled(true);
            // Example: an offset of 10 gives a translationY of 80.
            host.fragment.footerView.setTranslationY(offset * 8);
            host.fragment.footerText.setVisibility(View.GONE);
            host.fragment.footerView.setVisibility(View.GONE);
        }
    }
}
