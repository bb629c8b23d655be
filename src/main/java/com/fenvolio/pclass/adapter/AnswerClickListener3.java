/*
 * Handles a tap on an answer row: it locks answer taps on the adapter for one second, passes the
 * row's position and answer to the adapter's listener if one is set, and asks the adapter to
 * redraw that row.
 */
package com.fenvolio.pclass.adapter;

import android.os.Handler;
import android.view.View;

import com.fenvolio.pclass.old.db.bean.WbAnswerBean;

class AnswerClickListener3 implements View.OnClickListener {
    final WbAnswerListAdapter.WbAnswerListHolder holder;
    final int position;
    final WbAnswerBean answer;

    AnswerClickListener3(WbAnswerListAdapter.WbAnswerListHolder outer, int position, WbAnswerBean answer) {
        this.holder = outer;
        this.position = position;
        this.answer = answer;
    }

    @Override
    public void onClick(View v) {
        // clickEnabled lives on the adapter, so one tap locks every row of it until
        // ResetFlagRunnable sets the flag back.
        if (!holder.adapter.clickEnabled) return;
        holder.adapter.clickEnabled = false;

        // Ignore further clicks for one second
        new Handler().postDelayed(new ResetFlagRunnable(AnswerClickListener3.this), 1000);
        if (holder.adapter.listener != null)
            holder.adapter.listener.onIndexed(position, answer);
        holder.adapter.notifyItemChanged(position);
    }
}
