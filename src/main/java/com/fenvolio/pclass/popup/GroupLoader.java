/*
 * Builds the selectable rows for the student pick popup on a background thread. It reads every
 * online class from the database but uses only the first. It flattens that class into a list of
 * group rows, each followed by its members' rows. The list is then posted to the main thread for
 * GridAdapterSetupTask to put into the RecyclerView.
 */
package com.fenvolio.pclass.popup;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.fenvolio.pclass.adapter.MultiSelectAdapter;
import com.fenvolio.pclass.dao.OnlineClassDao;
import com.fenvolio.pclass.old.db.bean.GURelation;
import com.fenvolio.pclass.old.db.bean.GroupBean;
import com.fenvolio.pclass.old.db.bean.OnlineClassBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class GroupLoader extends Thread {
    final StudentPickPopup popup;
    final RecyclerView groupList;

    GroupLoader(StudentPickPopup popup, RecyclerView groupList) {
        super();
        this.popup = popup;
        this.groupList = groupList;
    }

    @Override
    public void run() {
        // The database read runs on this worker thread, which StudentPickPopup starts when it
        // first builds its window.
        List<OnlineClassBean> classes = (new OnlineClassDao(this.popup.context)).getAll();
        // With no class stored nothing is posted, so the popup's selectAdapter stays null and its
        // buttons do nothing.
        if(classes.size() == 0) {
            return;
        }

        ArrayList items = new ArrayList();
        // Only the first class returned is used; any others are ignored.
        Iterator<GroupBean> groupIterator = classes.get(0).getGroups().iterator();

        // Each group is followed by its members.
        while(groupIterator.hasNext()) {
            GroupBean group = groupIterator.next();
            items.add(new MultiSelectAdapter.SelectItem(group));
            Iterator<GURelation> relationIterator = group.getGuRelations().iterator();

            while(relationIterator.hasNext()) {
                GURelation relation = relationIterator.next();
                items.add(new MultiSelectAdapter.SelectItem(relation.getUserBean()));
            }
        }

        // Views may only be changed on the main thread, so the finished list goes through a
        // main-looper Handler.
        new Handler(Looper.getMainLooper()).post(new GridAdapterSetupTask(this, items));
    }
}
