/*
 * Shows the listener's textView when run, unless the owning fragment is being removed or the view
 * is null.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class ShowTextRunnable implements Runnable {
    final PushAnswerClickListener host;

    ShowTextRunnable(PushAnswerClickListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (!host.owner.isRemoving() && host.textView != null) {
            host.textView.setVisibility(View.VISIBLE);
        }
    }
}
