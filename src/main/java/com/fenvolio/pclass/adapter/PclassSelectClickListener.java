/*
 * Relays a row tap to PclassAdapter.selectItem with the position captured when the row was bound.
 */
package com.fenvolio.pclass.adapter;

import android.view.View;

class PclassSelectClickListener implements View.OnClickListener {
    final PclassAdapter owner;
    final int position;

    PclassSelectClickListener(PclassAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.selectItem(position);
    }
}
