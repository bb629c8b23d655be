/*
 * Handles the vote button of a grid popup by closing the popup, passing the option count to the
 * select callback and logging the action asynchronously.
 */
package com.fenvolio.pclass.popup;

import android.os.Handler;
import android.view.View;

import com.fenvolio.pclass.session.ActionLogger;

class VoteClickListener implements View.OnClickListener {
    final GridPopup host;

    VoteClickListener(GridPopup owner) {
        this.host = owner;
    }

    @Override
    public void onClick(View view) {
        (new Handler()).postDelayed(new DismissRunnable2(this), 50L);
        if (this.host.optionAdapter == null) return;

        if (this.host.selectCallback != null) {
            // The callback receives the number of options, and only when a callback is set.
            this.host.selectCallback.onValue(this.host.optionAdapter.getItemCount());
        }

        ActionLogger.INSTANCE.logActionAsync(host.context, "toupiao", 8, 3);
    }
}
