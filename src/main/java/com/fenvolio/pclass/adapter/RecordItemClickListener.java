/*
 * Handles a tap on a record row. In selection mode it flips the record's isChoice, redraws the row
 * and reports whether any record is still chosen. Otherwise it passes the record to the listener's
 * onValue.
 */
package com.fenvolio.pclass.adapter;

import android.view.View;

import com.fenvolio.pclass.old.db.bean.RecordBean;

class RecordItemClickListener implements View.OnClickListener {

    final RecordAdapter.RecordViewHolder holder;
    final RecordBean bean;
    final int position;

    RecordItemClickListener(RecordAdapter.RecordViewHolder holder, RecordBean bean, int position) {
        this.holder = holder;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (holder.adapter.selectionMode) {
            bean.isChoice = !bean.isChoice;
            holder.adapter.notifyItemChanged(position);

            if (holder.adapter.listener != null) {
                holder.adapter.listener.onBoolean(holder.adapter.hasSelection());
            }
        } else {
            // Not null-checked here, because bind only attaches this listener when one is set.
            holder.adapter.listener.onValue(bean);
        }
    }
}
