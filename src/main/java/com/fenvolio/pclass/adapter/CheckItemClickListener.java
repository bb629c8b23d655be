/*
 * Toggles a group row's checked flag and copies the new value to each following user row until the
 * next group row or the end of the list, then redraws every row. Example: with items [G, U, U, G,
 * U], a click on row 0 changes rows 1 and 2 only.
 */
package com.fenvolio.pclass.adapter;

import android.view.View;

class CheckItemClickListener implements View.OnClickListener{

    final MultiSelectAdapter.SelectItem item;
    final int position;
    final MultiSelectAdapter.CheckableGroupHolder holder;

    CheckItemClickListener(MultiSelectAdapter.CheckableGroupHolder holder,MultiSelectAdapter.SelectItem item,int position){
        this.holder = holder;
        this.item = item;
        this.position = position;
    }


    @Override
    public void onClick(View v) {
        item.checked = !item.checked;
        holder.checkBox.setChecked(item.checked);
        // The scan starts just after the group row, using the position captured when the row was
        // bound.
        int nextPosition = position + 1;
        while(nextPosition < holder.adapter.items.size()){
            MultiSelectAdapter.SelectItem row = holder.adapter.items.get(nextPosition);
            if (row.isGroup){
                break;
            }else{
                row.checked = item.checked;
            }
            nextPosition ++;
        }
        holder.adapter.notifyDataSetChanged();
    }

}
