/*
 * Makes the tapped class row the only selected item, or leaves nothing selected when it was
 * already selected, then redraws the whole list.
 */
package com.fenvolio.pclass.adapter;

import android.view.View;

class SingleSelectClickListener implements View.OnClickListener{

    final GradeSubjectAdapter.ClassItemHolder holder;
    final GradeSubjectAdapter.GradeSubjectItem item;

    SingleSelectClickListener(GradeSubjectAdapter.ClassItemHolder holder,GradeSubjectAdapter.GradeSubjectItem item){
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {

        // Read before the loop below clears every flag, because the loop resets item.selected too.
        final boolean checkStatus = !item.selected;

        for (GradeSubjectAdapter.GradeSubjectItem item1 : holder.adapter.items){
            item1.selected = false;
        }
        item.selected = checkStatus;

        holder.adapter.notifyDataSetChanged();
    }

}
