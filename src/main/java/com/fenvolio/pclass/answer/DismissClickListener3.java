/*
 * Hides the RaceWaitFragment's refreshView on click, setting it to GONE.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class DismissClickListener3 implements View.OnClickListener {
    final RaceWaitFragment panel;

    DismissClickListener3(RaceWaitFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.refreshView.setVisibility(View.GONE);
    }
}
