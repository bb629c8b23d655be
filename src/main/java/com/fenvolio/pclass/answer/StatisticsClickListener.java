/*
 * Click handler that runs the page's showStatisticsPage script with 1 in the fragment's web view;
 * StatisticsSecondClickListener passes 2.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class StatisticsClickListener implements View.OnClickListener {
    final AnswerFragment fragment;
    StatisticsClickListener(AnswerFragment fragment) { this.fragment = fragment; }

    @Override
    public void onClick(View v) {
        this.fragment.webView.loadUrl("javascript:showStatisticsPage(1)");
    }
}
