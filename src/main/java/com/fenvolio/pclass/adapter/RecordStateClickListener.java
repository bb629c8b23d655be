/*
 * Handles the action button on a record row by reading the record's state at tap time rather than
 * bind time. States 1 and 3 go to onItemPause, and every other state goes to onItemRetry, with the
 * bound position.
 */
package com.fenvolio.pclass.adapter;

import android.view.View;

import com.fenvolio.pclass.old.db.bean.RecordBean;

class RecordStateClickListener implements View.OnClickListener {

    final RecordAdapter.RecordViewHolder holder;
    final RecordBean bean;
    final int position;

    RecordStateClickListener(RecordAdapter.RecordViewHolder holder, RecordBean bean, int position) {
        this.holder = holder;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (bean.getState() == 1 || bean.getState() == 3) {
            holder.adapter.listener.onItemPause(bean, position);
        } else {
            holder.adapter.listener.onItemRetry(bean, position);
        }
    }
}
