/*
 * Click handler that runs showStatisticsPage with 2 in the fragment's web view; it is the
 * counterpart of StatisticsClickListener, which passes 1.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class StatisticsSecondClickListener implements View.OnClickListener {
    final AnswerFragment fragment;
    StatisticsSecondClickListener(AnswerFragment fragment) { this.fragment = fragment; }

    @Override
    public void onClick(View v) {
        this.fragment.webView.loadUrl("javascript:showStatisticsPage(2)");
    }
}
