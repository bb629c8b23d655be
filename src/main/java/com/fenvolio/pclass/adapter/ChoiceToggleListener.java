/*
 * Toggles one SelectableAdapter item on tap. In circleStyle, picking an unselected item first
 * clears every item, which gives a single choice; otherwise items toggle independently. Then the
 * whole list is redrawn and the listener gets the position and item.
 */
package com.fenvolio.pclass.adapter;

import android.view.View;

class ChoiceToggleListener implements View.OnClickListener {
    final SelectableAdapter.ButtonHolder holder;
    final SelectableAdapter.SelectableItem item;
    final int position;

    ChoiceToggleListener(SelectableAdapter.ButtonHolder holder, SelectableAdapter.SelectableItem item, int position) {
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // In circleStyle, tapping an already selected item skips the clearing, so the item just
        // turns off and nothing stays selected.
        if (holder.adapter.circleStyle && !item.selected) {
            for (SelectableAdapter.SelectableItem e : holder.adapter.items) {
                e.selected = false;
            }
        }
        item.selected ^= true;
        holder.adapter.notifyDataSetChanged();
        if (holder.adapter.listener != null) {
            holder.adapter.listener.onIndexed(position, item);
        }
    }
}
