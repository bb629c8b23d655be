/*
 * Takes a page number from a ValueCallback, sends WhiteboardPageFragment's whiteboard to that page
 * and hides its hint panel.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.listener.ValueCallback;

class ScoreCallback implements ValueCallback<Integer> {

    final WhiteboardPageFragment fragment;

    ScoreCallback(WhiteboardPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onValue(Integer value) {
        fragment.whiteboardFragment.goToPage(value);
        fragment.hintPanel.setVisibility(View.GONE);
    }
}
