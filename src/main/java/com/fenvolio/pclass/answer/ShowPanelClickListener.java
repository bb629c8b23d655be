/*
 * Enters thumbnail selection mode and swaps the corner panels, hiding cornerPanelM and showing
 * cornerPanelK.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class ShowPanelClickListener implements View.OnClickListener {
    final WhiteboardPageFragment owner;

    ShowPanelClickListener(WhiteboardPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.thumbAdapter.setSelectMode(true);
        owner.cornerPanelM.setVisibility(View.GONE);
        owner.cornerPanelK.setVisibility(View.VISIBLE);
    }
}
