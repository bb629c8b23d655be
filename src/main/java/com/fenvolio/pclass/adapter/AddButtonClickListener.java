/*
 * Click handler for the trailing add-page cell of a PageSelectAdapter grid. It reports position +
 * 1 to the adapter's page listener, so with 3 pages the add cell at position 3 reports 4.
 */
package com.fenvolio.pclass.adapter;

import android.view.View;

class AddButtonClickListener implements View.OnClickListener {
    final PageSelectAdapter.ThumbnailViewHolder adapterHolder;
    final int position;

    AddButtonClickListener(PageSelectAdapter.ThumbnailViewHolder holder, int position) {
        this.adapterHolder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapterHolder.owner.pageListener.onValue(position + 1);
    }
}
