package com.fenvolio.pclass.popup;

import android.support.v7.widget.GridLayoutManager;

import com.fenvolio.pclass.adapter.MultiSelectAdapter;

import java.util.List;

// Grid设置
class GridAdapterSetupTask implements Runnable {
    final GroupLoader holder;
    final List items;

    GridAdapterSetupTask(GroupLoader holder, List items) {
        this.holder = holder;
        this.items = items;
    }

    /**
     * Replaces the adapter on each run. selectAdapter is assigned before GridSpanLookup can read it,
     * and the 5 columns must match that lookup.
     */
    @Override
    public void run() {
        holder.popup.selectAdapter = new MultiSelectAdapter(holder.popup.context, this.items);
        GridLayoutManager layoutManager = new GridLayoutManager(holder.popup.context, 5);
        layoutManager.setSpanSizeLookup(new GridSpanLookup(this));
        holder.groupList.setLayoutManager(layoutManager);
        holder.groupList.setAdapter(holder.popup.selectAdapter);
    }
}
