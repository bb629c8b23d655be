package com.fenvolio.pclass.popup;

import android.view.View;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.session.ActionLogger;

/**
 * Toggles the roll call between running and stopped, switching the button text and which views are
 * shown, and logs each change.
 */
class ShowHideClickListener implements View.OnClickListener {
    final RollCallPopup host;

    ShowHideClickListener(RollCallPopup host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        this.host.closeIcon.setVisibility(View.GONE);
        // Stopping shows the result area again; starting hides the result views and the action
        // button, then loads classmates.
        if(this.host.rolling) {
            this.host.rolling = false;
            this.host.resetButton.setText(R.string.start_roll_call);
            this.host.contentView.setVisibility(View.VISIBLE);
            // The last two numbers of the log call differ by branch: 4 when stopping, 3 when
            // starting.
            ActionLogger.INSTANCE.logActionAsync(this.host.activity, "dianming", 7, 4);
        } else {
            this.host.rolling = true;
            this.host.resetButton.setText(R.string.roll_stop);
            this.host.contentView.setVisibility(View.GONE);
            this.host.actionButton.setVisibility(View.GONE);
            this.host.tickView.setImageResource(R.color.text_on_blue);
            // The loaded classmate list comes back through OnlineUserCallback, which posts
            // ShowListResultRunnable.
            this.host.loadClassmates();
            ActionLogger.INSTANCE.logActionAsync(this.host.activity, "dianming", 7, 3);
        }

    }
}
