/*
 * Click handler that turns off thumbnail selection mode on the whiteboard page and hides its
 * cornerPanelK panel.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class StopClickListener2 implements View.OnClickListener {

    final WhiteboardPageFragment owner;

    StopClickListener2(WhiteboardPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.thumbAdapter.setSelectMode(false);
        this.owner.cornerPanelK.setVisibility(View.GONE);
    }
}
