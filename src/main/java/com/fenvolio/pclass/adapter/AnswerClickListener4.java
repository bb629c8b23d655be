/*
 * Handles a tap on an answer row of WbAnswerAdapter3. While the adapter's clickEnabled flag is
 * false the tap is ignored. Otherwise the flag is cleared and an UnlockClickRunnable is posted to
 * set it back after 1000 ms. The listener, if set, then gets the position and answer, and the row
 * is redrawn.
 */
package com.fenvolio.pclass.adapter;

import android.os.Handler;
import android.view.View;

import com.fenvolio.pclass.old.db.bean.WbAnswerBean;

class AnswerClickListener4 implements View.OnClickListener {
    final WbAnswerAdapter3.AnswerHolder holder;
    final int position;
    final WbAnswerBean answer;

    AnswerClickListener4(WbAnswerAdapter3.AnswerHolder holder, int position, WbAnswerBean answer) {
        this.holder = holder;
        this.position = position;
        this.answer = answer;
    }

    @Override
    public void onClick(View v) {
        WbAnswerAdapter3 adapter = holder.adapter;

        if (!adapter.clickEnabled) {
            return;
        }
        // The flag lives on the adapter, so one accepted tap blocks every answer row, not just
        // this one.
        adapter.clickEnabled = false;
        new Handler().postDelayed(new UnlockClickRunnable(this), 1000);

        if (adapter.listener != null) {
            adapter.listener.onIndexed(position, answer);
        }
        adapter.notifyItemChanged(position);
    }
}
