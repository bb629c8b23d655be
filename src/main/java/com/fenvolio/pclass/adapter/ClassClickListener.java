/*
 * Reports a tap on a class chip to the class list adapter's listener, with the position and class
 * item captured at bind time; with no listener set the tap does nothing.
 */
package com.fenvolio.pclass.adapter;

import android.view.View;

class ClassClickListener implements View.OnClickListener {
    final CourseTreeAdapter.ClassListAdapter.ClassViewHolder holder;
    final int position;
    final CourseTreeAdapter.ClassItem item;

    ClassClickListener(CourseTreeAdapter.ClassListAdapter.ClassViewHolder holder, int position, CourseTreeAdapter.ClassItem item) {
        this.holder = holder;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (holder.adapter.listener != null)
            holder.adapter.listener.onIndexed(position, item);
    }
}
