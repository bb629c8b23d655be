/*
 * Forwards a tap on a test paper row to the owning adapter's listener with that row's paper; it is
 * attached only when that listener is set.
 */
package com.fenvolio.pclass.adapter;

import android.view.View;

import com.fenvolio.pclass.old.db.bean.CoursePagerBean;

class CoursePagerClickListener implements View.OnClickListener {
    final CoursePagerAdapter.CoursePagerHolder holder;
    final CoursePagerBean pager;

    CoursePagerClickListener(CoursePagerAdapter.CoursePagerHolder holder, CoursePagerBean pager) {
        this.holder = holder;
        this.pager = pager;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.listener.onValue(pager);
    }
}
