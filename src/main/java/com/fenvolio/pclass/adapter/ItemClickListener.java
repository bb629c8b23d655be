/*
 * Handles a tap on a thumbnail. It reports the page index to the adapter's listener first, then
 * moves the highlight there, which rebinds every row.
 */
package com.fenvolio.pclass.adapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final ImageGridAdapter.ImageViewHolder holder;
    final int position;

    ItemClickListener(ImageGridAdapter.ImageViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;

    }

    @Override
    public void onClick(View v) {
        // Not null-checked, because ImageViewHolder.bind only attaches this listener when one is
        // set.
        holder.adapter.listener.onValue(position);
        holder.adapter.setSelectedPosition(position);
    }
}
