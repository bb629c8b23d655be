/*
 * Click handler for a PageSelectAdapter thumbnail. In select mode it toggles the item's flag,
 * rebinds the item and notifies the selection listener, ignoring the click lock. Otherwise it
 * takes the adapter's canClick lock and schedules ResetClickLockRunnable to release it. It then
 * reports the one-based page number to the page listener.
 */
package com.fenvolio.pclass.adapter;

import android.os.Handler;
import android.view.View;

class ThumbnailClickListener implements View.OnClickListener {
    final PageSelectAdapter.ThumbnailViewHolder adapterHolder;
    final int position;
    final PageSelectAdapter.ThumbnailItem itemHolder;

    ThumbnailClickListener(PageSelectAdapter.ThumbnailViewHolder holder, PageSelectAdapter.ThumbnailItem itemHolder, int position) {
        this.adapterHolder = holder;
        this.itemHolder = itemHolder;
        this.position = position;
    }


    @Override
    public void onClick(View v) {
        if (adapterHolder.owner.selectMode) {
            itemHolder.selected = !itemHolder.selected;
            adapterHolder.owner.notifyItemChanged(position);
            if (adapterHolder.owner.selectListener != null) {
                adapterHolder.owner.selectListener.accept(itemHolder, null);
            }
            return;
        }
        if (!adapterHolder.owner.canClick) {
            return;
        }
        // Blocks repeated clicks for one second.
        adapterHolder.owner.canClick = false;
        // The Handler uses the current thread's looper, which is the UI thread inside a click
        // callback.
        new Handler().postDelayed(new ResetClickLockRunnable(this), 1000);
        if (adapterHolder.owner.pageListener == null) {
            return;
        }
        // Position 0 reports page 1.
        adapterHolder.owner.pageListener.onValue(position + 1);
    }
}
