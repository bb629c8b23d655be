/*
 * Handles a click on an answer row. While the owning adapter's shared enabled flag is set, it
 * clears the flag and schedules ReenableClickTask to set it again after 500 ms. It then reports
 * the position and answer to the adapter's listener, if one is set, and redraws that row.
 */
package com.fenvolio.pclass.adapter;

import android.os.Handler;
import android.view.View;

import com.fenvolio.pclass.old.db.bean.WbAnswerBean;

class AnswerClickListener2 implements View.OnClickListener {

    final WbAnswerAdapter2.WbAnswerHolder holder;
    final int position;
    final WbAnswerBean answer;

    AnswerClickListener2(WbAnswerAdapter2.WbAnswerHolder holder, int position, WbAnswerBean answer) {
        this.holder = holder;
        this.position = position;
        this.answer = answer;
    }

    @Override
    public void onClick(View v) {
        if (!holder.adapter.enabled) {
            return;
        }
        // ignore further clicks for 500 ms
        holder.adapter.enabled = false;
        // Handler() binds to the calling thread's looper, so the re-enable runs on the same thread
        // that took the click.
        new Handler().postDelayed(new ReenableClickTask(this), 500);

        if (holder.adapter.clickListener != null) {
            holder.adapter.clickListener.onIndexed(position, answer);
        }
        // Runs whether or not a listener is set.
        holder.adapter.notifyItemChanged(position);
    }
}
