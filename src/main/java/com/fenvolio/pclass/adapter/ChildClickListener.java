/*
 * Forwards a tap on a selectable row to its adapter's selectItem, using the row position captured
 * when the listener was made.
 */
package com.fenvolio.pclass.adapter;

import android.view.View;

class ChildClickListener implements View.OnClickListener {
    final ItemSelectAdapter.SelectItemHolder holder;
    final int position;

    ChildClickListener(ItemSelectAdapter.SelectItemHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.selectItem(position);
    }
}
