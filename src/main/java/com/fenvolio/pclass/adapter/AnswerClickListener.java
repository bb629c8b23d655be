/*
 * Handles taps on one answer card: a flag shared through the adapter blocks repeat taps, then in
 * multi-select mode the tap toggles the answer's selection, with a cap of ten selected. In other
 * modes it reports the position and the answer to the adapter's item callback. Either way it then
 * redraws that row.
 */
package com.fenvolio.pclass.adapter;

import android.os.Handler;
import android.view.View;

import com.fenvolio.pclass.old.db.bean.WbAnswerBean;

class AnswerClickListener implements View.OnClickListener {

    final WbAnswerAdapter.AnswerViewHolder holder;
    final WbAnswerBean answer;
    final int position;

    AnswerClickListener(WbAnswerAdapter.AnswerViewHolder holder, WbAnswerBean answer, int position) {
        this.holder = holder;
        this.answer = answer;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        final WbAnswerAdapter adapter = holder.adapter;

        // The flag lives on the adapter, so one tap locks every card, not just this one.
        if (adapter.clickEnabled) {
            adapter.clickEnabled = false;
        } else {
            return;
        }

        // 实现延迟解锁
        new Handler().postDelayed(new AnswerClickUnlockRunnable(this),
                500L
        );

        if (adapter.selectMode == 1) {
            int selectedCount = 0;
            boolean select = !answer.isSelected();

            if (select) {
                for (WbAnswerBean wbAnswerBean : adapter.answers) {
                    if (wbAnswerBean.isSelected()) {
                        selectedCount++;
                    }
                }
                // With ten answers already selected, tapping an unselected one returns here
                // without changing or redrawing anything; deselecting skips the count.
                if (selectedCount >= 10) {
                    return;
                }
            }

            answer.setSelected(select);
        } else {
            // 非多选模式
            if (adapter.itemClickListener != null) {
                adapter.itemClickListener.onIndexed(position, answer);
            }
        }

        adapter.notifyItemChanged(position);
    }
}
