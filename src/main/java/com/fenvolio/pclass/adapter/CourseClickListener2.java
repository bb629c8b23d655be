/*
 * Hands the tapped course node to the tree adapter's value listener when one is set; otherwise the
 * tap is ignored.
 */
package com.fenvolio.pclass.adapter;

import android.view.View;

class CourseClickListener2 implements View.OnClickListener {
    final CourseTreeAdapter.CourseViewHolder holder;
    final CourseTreeAdapter.CourseNode node;

    CourseClickListener2(CourseTreeAdapter.CourseViewHolder holder, CourseTreeAdapter.CourseNode node) {
        this.holder = holder;
        this.node = node;
    }

    @Override
    public void onClick(View v) {
        if (holder.adapter.listener != null)
            holder.adapter.listener.onValue(node);
    }
}
