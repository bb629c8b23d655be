/*
 * Handles a click on an option row: in single-choice cases it clears every selection first, then
 * toggles the clicked item, updates this row's marks at once and has the adapter rebind all rows.
 */
package com.fenvolio.pclass.adapter;

import android.view.View;

class OptionClickListener implements View.OnClickListener {

    final AnswerOptionAdapter adapter;
    final AnswerOptionAdapter.OptionHolder holder;
    final SelectableAdapter.SelectableItem item;

    OptionClickListener(AnswerOptionAdapter adapter, AnswerOptionAdapter.OptionHolder holder, SelectableAdapter.SelectableItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        /**
         * 除 answerType 为 2 且非判断模式外，只保留一个选中项
         */
        if (adapter.answerType != 2 || adapter.judgeMode == 1) {
            for (SelectableAdapter.SelectableItem item : adapter.items) {
                // This loop variable shadows the field, so after the loop item again means the
                // clicked option.
                item.selected = false;
            }
        }

        // Because the loop above also clears this item, clicking an already selected option in
        // single-choice mode leaves it selected.
        item.selected = !item.selected;

        holder.wrongMark.setVisibility(item.selected ? View.GONE : View.VISIBLE);
        holder.rightMark.setVisibility(item.selected ? View.VISIBLE : View.GONE);

        // Rebinding refreshes the other rows' marks and label colours after the clear above.
        adapter.notifyDataSetChanged();
    }
}
