/*
 * Toggles a user row's checked flag in MultiSelectAdapter and swaps that row's checked and
 * unchecked icons at once. It then updates the group row above the item and redraws the whole
 * list.
 */
package com.fenvolio.pclass.adapter;

import android.view.View;

class UserCheckClickListener implements View.OnClickListener {

    final MultiSelectAdapter.SelectUserHolder holder;
    final MultiSelectAdapter.SelectItem node;
    final int position;

    UserCheckClickListener(
            MultiSelectAdapter.SelectUserHolder holder, MultiSelectAdapter.SelectItem node, int position) {
        this.holder = holder;
        this.node = node;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        node.checked = !node.checked;
        holder.uncheckedIcon.setVisibility(node.checked ? View.GONE : View.VISIBLE);
        holder.checkedIcon.setVisibility(node.checked ? View.VISIBLE : View.GONE);

        // Stays -1 when no group row lies at or above the item, in which case no group is touched.
        int groupIndex = -1;

        // Look backwards for the group row this item belongs to
        for (int i = position; i >= 0; i --) {
            if (holder.adapter.items.get(i).isGroup) {
                groupIndex = i;
                break;
            }
        }

        if (groupIndex != -1) {
            // Checking can complete the group; e.g. group at 2 with children 3 and 4: checking 4
            // while 3 is checked leaves the group checked, while 3 unchecked clears it.
            if(node.checked) {
                holder.adapter.items.get(groupIndex).checked = true;

                // The group stays checked only if every child up to the next group is checked
                for (int i = groupIndex + 1; i < holder.adapter.items.size(); i++) {
                    MultiSelectAdapter.SelectItem child = holder.adapter.items.get(i);
                    if (child.isGroup) {
                        break;
                    } else {
                        if (!child.checked) {
                            holder.adapter.items.get(groupIndex).checked = false;
                            break;
                        }
                    }
                }
            } else {
                // Unchecking any child always unchecks its group.
                holder.adapter.items.get(groupIndex).checked = false;
            }
        }

        holder.adapter.notifyDataSetChanged();
    }

}
