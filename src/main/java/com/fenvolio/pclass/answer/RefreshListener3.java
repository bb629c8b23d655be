/*
 * Swipe-to-refresh handler: clears hintText, asks the owner for new mark data, and schedules
 * StopRefreshRunnable2 for 2000 ms later however that load turns out.
 */
package com.fenvolio.pclass.answer;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener3 implements SwipeRefreshLayout.OnRefreshListener {
    final WbAnswerFragment owner;

    RefreshListener3(WbAnswerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        new Handler().postDelayed(
                new StopRefreshRunnable2(this)
                , 2000
        );
        owner.hintText.setText("");
        owner.addNewMarkData();
    }
}
