/*
 * Makes the panel visible again; MainButtonClickListener posts it 200 ms after hiding the panel
 * for a layout toggle.
 */
package com.fenvolio.pclass.old.windows;

import android.view.View;

class ShowPanelRunnable implements Runnable {

    final MainButtonClickListener parent;

    ShowPanelRunnable(MainButtonClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.service.panel.setVisibility(View.VISIBLE);
    }
}
