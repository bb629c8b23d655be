/*
 * Scroll progress reported by the paper's ScrollWebView is received and discarded, because the
 * callback body is empty.
 */
package com.fenvolio.pclass.answer;

import com.obvivan.tools.view.ScrollWebView;

class ScrollListener implements ScrollWebView.OnScrollListener {

    final TestPaperFragment fragment;

    ScrollListener(TestPaperFragment testPaperFragment) {
        this.fragment = testPaperFragment;
    }

    @Override
    public void onScrollProgress(float f) {
    }
}
