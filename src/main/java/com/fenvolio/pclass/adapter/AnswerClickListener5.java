/*
 * Handles a tap on one answer row of a WbAnswerAdapter. Taps are dropped while the adapter's
 * shared clickEnabled flag is off. Otherwise the listener clears that flag and posts a
 * ClickUnlockTask to set it again. It then either toggles the answer's selection (selectMode 1) or
 * forwards the tap to itemClickListener, and finally redraws the row.
 */
package com.fenvolio.pclass.adapter;

import android.os.Handler;
import android.view.View;

import com.fenvolio.pclass.old.db.bean.WbAnswerBean;

class AnswerClickListener5 implements View.OnClickListener {

    final WbAnswerAdapter.WbAnswerHolder holder; final WbAnswerBean answer;
    final int position;

    AnswerClickListener5(WbAnswerAdapter.WbAnswerHolder holder, WbAnswerBean answer, int position) {
        this.holder = holder; this.answer = answer; this.position = position;
    }

    @Override
    public void onClick(View view) {

        if (!holder.adapter.clickEnabled) {
            return;
        }
        // Ignore further taps for half a second.
        holder.adapter.clickEnabled = false;
        new Handler().postDelayed(new ClickUnlockTask(this), 500);

        if (holder.adapter.selectMode == 1) {
            // Deselecting is never blocked; only a new selection is counted against the cap.
            boolean select = !answer.isSelected();
            if (select) {
                // At most ten answers can be selected.
                int count = 0;
                for (WbAnswerBean itemBean : holder.adapter.answers) {
                    if (itemBean.isSelected()) count++;
                }
                // With ten already selected, the tap returns here with no change and no redraw,
                // but the click lock set above still holds until the task runs.
                if (count >= 10)
                    return;
            }
            answer.setSelected(select);
        }
        else {
            if (holder.adapter.itemClickListener != null)
                holder.adapter.itemClickListener.onIndexed(position, answer);
        }
        holder.adapter.notifyItemChanged(position);
    }
}
