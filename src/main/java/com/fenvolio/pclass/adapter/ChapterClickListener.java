/*
 * Passes a click on a progress row to ProgressBarAdapter.selectItem with the position captured at
 * bind time, which selects that item alone.
 */
package com.fenvolio.pclass.adapter;

import android.view.View;

class ChapterClickListener implements View.OnClickListener {

    final ProgressBarAdapter.ProgressViewHolder holder;
    final int position;

    ChapterClickListener(ProgressBarAdapter.ProgressViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        holder.adapter.selectItem(position);
    }
}
