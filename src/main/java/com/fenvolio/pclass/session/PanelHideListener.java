/*
 * Click handler that hides the whole WbAnswerPanel by setting it to GONE.
 */
package com.fenvolio.pclass.session;

import android.view.View;

class PanelHideListener implements View.OnClickListener {
    final WbAnswerPanel panel;

    public void onClick(View view) {
        this.panel.setVisibility(View.GONE);
    }

    PanelHideListener(WbAnswerPanel panel) {
        this.panel = panel;
    }
}
