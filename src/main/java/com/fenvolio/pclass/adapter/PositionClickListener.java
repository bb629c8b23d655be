/*
 * Selects its row's position in the CountAdapter when tapped; selectIndex then tells the listener
 * and redraws every row.
 */
package com.fenvolio.pclass.adapter;

import android.view.View;

class PositionClickListener implements View.OnClickListener {

    final CountAdapter.CountHolder holder; final int position;

    PositionClickListener(CountAdapter.CountHolder holder, int position) {
        this.holder = holder; this.position = position;
    }

    @Override
    public void onClick(View view) {
        holder.adapter.selectIndex(position);
    }
}
