/*
 * Passes a tap on a record row's delete button to the adapter listener's onItemAction with the
 * bound record and position. bind attaches it only when a listener is set.
 */
package com.fenvolio.pclass.adapter;

import android.view.View;

import com.fenvolio.pclass.old.db.bean.RecordBean;

class RecordMenuClickListener implements View.OnClickListener {

    final RecordAdapter.RecordViewHolder holder;
    final RecordBean bean;
    final int position;

    RecordMenuClickListener(RecordAdapter.RecordViewHolder holder, RecordBean bean, int position) {
        this.holder = holder;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.listener.onItemAction(bean, position);
    }
}
