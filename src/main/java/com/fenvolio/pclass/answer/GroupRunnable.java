/*
 * Built by LoadClassGroupsThread with a member count and list, this fills ClassmateStuFragment's
 * grid. A zero count shows the alternate content view and hides the list. Otherwise it puts the
 * count in the title and builds a checkable SelectableUserAdapter whose clicks go to
 * SelectionListener. It then lays out a grid in which group rows span the full width.
 */
package com.fenvolio.pclass.answer;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.SelectableUserAdapter;
import com.fenvolio.pclass.old.redis.RoomStateHolder;
import com.fenvolio.pclass.util.ScreenScale;

import java.util.List;

class GroupRunnable implements Runnable {
    final int count;
    final List members;
    final LoadClassGroupsThread owner;

    GroupRunnable(LoadClassGroupsThread owner, int count, List members) {
        this.owner = owner;
        this.count = count;
        this.members = members;
    }

    @Override
    public void run() {
        // Returns before the adapter or layout manager is touched, so an earlier adapter stays
        // attached to the hidden list.
        if (this.count == 0) {
            this.owner.fragment.contentView2.setVisibility(View.VISIBLE);
            this.owner.fragment.recyclerView.setVisibility(View.GONE);
            return;
        }
        this.owner.fragment.contentView2.setVisibility(View.GONE);
        this.owner.fragment.titleText.setText(String.valueOf(this.count));
        ClassmateStuFragment fragment = this.owner.fragment;
        fragment.adapter = new SelectableUserAdapter(fragment.getAppContext(), this.members);
        // Select mode follows whether the room is locked at the moment this runs; this code does
        // not update it later.
        fragment.adapter.setSelectMode(RoomStateHolder.getInstance().isRoomLocked());
        fragment.adapter.setCheckable(true);
        fragment.adapter.setClickListener(new SelectionListener(this));
        // The same span count goes to the grid and to SpanSizeLookup3, so a group row fills
        // exactly one row.
        int scaledPixels = ScreenScale.toScaledPixels(fragment.getActivity(), 180, fragment.getResources().getDimension(R.dimen.group_item_width));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(fragment.getAppContext(), scaledPixels);
        gridLayoutManager.setSpanSizeLookup(new SpanSizeLookup3(this, scaledPixels));
        fragment.recyclerView.setLayoutManager(gridLayoutManager);
        ClassmateStuFragment stuFragment = this.owner.fragment;
        stuFragment.recyclerView.setAdapter(stuFragment.adapter);
        fragment.recyclerView.setVisibility(View.VISIBLE);
    }
}
