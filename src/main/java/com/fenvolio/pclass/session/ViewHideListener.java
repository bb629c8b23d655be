/*
 * The detail area hidden here is the one that AnswerBindCallback makes visible when an answer is
 * picked from the enlarged grid.
 */
package com.fenvolio.pclass.session;

import android.view.View;

/**
 * Hides the panel's answerDetailView on click.
 */
class ViewHideListener implements View.OnClickListener {
    final WbAnswerPanel panel;

    public void onClick(View view) {
        this.panel.answerDetailView.setVisibility(View.GONE);
    }

    ViewHideListener(WbAnswerPanel panel) {
        this.panel = panel;
    }
}
