/*
 * Passes the tapped user row's item to the owning adapter's callback, but only when a callback is
 * set and that item is currently checked; taps on unchecked rows do nothing.
 */
package com.fenvolio.pclass.adapter;

import android.view.View;

class UserClickListener implements View.OnClickListener{

    final SelectableUserAdapter.UserItem item;
    final SelectableUserAdapter.UserHolder holder;

    UserClickListener(SelectableUserAdapter.UserHolder holder,SelectableUserAdapter.UserItem item){
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (holder.adapter.clickListener != null && item.checked){
            holder.adapter.clickListener.onValue(item);
        }
    }

}
