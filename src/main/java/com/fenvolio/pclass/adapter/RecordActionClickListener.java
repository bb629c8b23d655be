/*
 * Passes a tap on a record row's normal area to the adapter listener's onItemRetry with the bound
 * record and position. bind only attaches it when a listener is set.
 */
package com.fenvolio.pclass.adapter;

import android.view.View;

import com.fenvolio.pclass.old.db.bean.RecordBean;

class RecordActionClickListener implements View.OnClickListener {

    final RecordAdapter.RecordViewHolder holder;
    final RecordBean bean;
    final int position;

    RecordActionClickListener(RecordAdapter.RecordViewHolder holder, RecordBean bean, int position) {
        this.holder = holder;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.listener.onItemRetry(bean, position);
    }
}
