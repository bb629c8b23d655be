/*
 * Disables the next button, then flushes marked beans through RoomRedisFacade using the fragment's
 * markHandler. EnableRetryRunnable is the code that turns the button back on.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;

class RetryClickListener2 implements View.OnClickListener {

    final AnswerHandler host;

    RetryClickListener2(AnswerHandler host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.fragment.nextButton.setEnabled(false);
        RoomRedisFacade.flushMarkedBeans(host.fragment.getAppContext(), host.fragment.markHandler);
    }
}
