/*
 * Reacts when a class is picked inside a subject panel of CourseTreeAdapter. While the adapter's
 * loadEnabled flag is false the pick is dropped. Otherwise the flag is cleared and
 * UnlockLoadRunnable is posted for 1500 ms later. The group's selection is then set to this class
 * alone, the inner list redraws and loadChildren runs for the group.
 */
package com.fenvolio.pclass.adapter;

import android.os.Handler;

import com.fenvolio.pclass.listener.IndexedCallback;

class ClassPickListener implements IndexedCallback<CourseTreeAdapter.ClassItem> {
    final CourseTreeAdapter.SubjectViewHolder panel;
    final CourseTreeAdapter.CourseNode group;
    final int position;

    ClassPickListener(CourseTreeAdapter.SubjectViewHolder panel, CourseTreeAdapter.CourseNode group, int position) {
        this.panel = panel;
        this.group = group;
        this.position = position;
    }

    @Override
    public void onIndexed(int index, CourseTreeAdapter.ClassItem data) {
        if (!panel.adapter.loadEnabled) {
            return;
        }
        panel.adapter.loadEnabled = false;
        new Handler().postDelayed(new UnlockLoadRunnable(this), 1500);
        // Clearing every class first keeps at most one class selected per group.
        for (CourseTreeAdapter.ClassItem el : group.classes) {
            el.selected = false;
        }
        data.selected = true;
        panel.innerAdapter.notifyDataSetChanged();
        panel.adapter.loadChildren(group, data, position);
    }
}
