/*
 * Hides the whiteboard page's hintPanel when clicked; nothing here shows it again.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class HideViewClickListener implements View.OnClickListener {
    final WhiteboardPageFragment fragment;

    HideViewClickListener(WhiteboardPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.hintPanel.setVisibility(View.GONE);
    }
}
