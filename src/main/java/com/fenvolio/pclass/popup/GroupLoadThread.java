/*
 * Background thread that rebuilds the vote popup's voter list from the groups of the first online
 * class, then posts GroupCountRunnable to the main thread so the adapter update runs there.
 */
package com.fenvolio.pclass.popup;

import android.os.Handler;
import android.os.Looper;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.adapter.UserListAdapter;
import com.fenvolio.pclass.dao.OnlineClassDao;
import com.fenvolio.pclass.old.db.bean.GURelation;
import com.fenvolio.pclass.old.db.bean.GroupBean;

import java.util.ArrayList;
import java.util.Iterator;

class GroupLoadThread extends Thread {
    final VotePopup owner;

    GroupLoadThread(VotePopup p) {
        this.owner = p;
    }

    @Override
    public void run() {
        // The list is replaced before loading, so after a failure the owner holds a partial or
        // empty list rather than the previous one.
        owner.voters = new ArrayList<>();
        try {
            Iterator<GroupBean> iterator = new OnlineClassDao(owner.context).getFirst().getGroups().iterator();
            while (iterator.hasNext()) {
                for (GURelation gu : iterator.next().getGuRelations()) {
                    owner.voters.add(new UserListAdapter.UserItem(gu.getUserBean()));
                }
            }
        } catch (Exception e) {
            // Any exception while reading is only logged; the count update below is still posted
            // with whatever was collected.
            Logger.logError("getNowTotalNum:" + e.toString());
        }
        new Handler(Looper.getMainLooper()).post(new GroupCountRunnable(this));
    }
}
