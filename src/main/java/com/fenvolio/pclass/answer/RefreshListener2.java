/*
 * Pull-to-refresh handler for AnswerMarkFragment: it clears the hint text and calls
 * addNewMarkData. It also schedules StopRefreshRunnable to run 2000 ms later, whenever that load
 * completes.
 */
package com.fenvolio.pclass.answer;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener2 implements SwipeRefreshLayout.OnRefreshListener {

    final AnswerMarkFragment fragment;

    RefreshListener2(AnswerMarkFragment answerMarkFragment) {
        this.fragment = answerMarkFragment;
    }

    @Override
    public void onRefresh() {
        new Handler().postDelayed(new StopRefreshRunnable(this), 2000L);
        this.fragment.hintText.setText("");
        this.fragment.addNewMarkData();
    }
}
