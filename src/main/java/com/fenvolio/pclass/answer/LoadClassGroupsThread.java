/*
 * Builds the class member list on a worker thread and hands it to the UI thread. It reads every
 * online class from the database but uses only the first, and posts that class's info at once. It
 * then flattens the class's groups into one list: a group entry, then its users, with an empty
 * item before every group except the first. Finally it posts the list and the user count together.
 */
package com.fenvolio.pclass.answer;

import android.app.Activity;

import com.fenvolio.pclass.adapter.SelectableUserAdapter;
import com.fenvolio.pclass.dao.OnlineClassDao;
import com.fenvolio.pclass.old.db.bean.GURelation;
import com.fenvolio.pclass.old.db.bean.GroupBean;
import com.fenvolio.pclass.old.db.bean.OnlineClassBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class LoadClassGroupsThread extends Thread {
        final ClassmateStuFragment fragment;

        LoadClassGroupsThread(ClassmateStuFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            OnlineClassDao dao = new OnlineClassDao(fragment.getAppContext());
            List<OnlineClassBean> classList = dao.getAll();
            Activity activity = fragment.getActivity();
            // No class or no activity means nothing is posted, and cacheKey keeps its old value.
            if (classList.size() == 0 || activity == null) {
                return;
            }

            List<SelectableUserAdapter.UserItem> dataList = new ArrayList<>();
            int count = 0;
            OnlineClassBean currentClass = classList.get(0);
            // cacheKey is written here, on the worker thread, before either UI post.
            fragment.cacheKey = currentClass.getClassId();
            activity.runOnUiThread(new ClassInfoUpdater(this, currentClass));

            Collection<GroupBean> groupList = currentClass.getGroups();
            for (GroupBean group : groupList) {
                // Example: groups of 2 and 3 users give [G1, u, u, blank, G2, u, u, u], 8 items,
                // while count is 5 because it counts only users.
                if (dataList.size() != 0) {
                    dataList.add(new SelectableUserAdapter.UserItem());
                }
                dataList.add(new SelectableUserAdapter.UserItem(group));
                Collection<GURelation> userList = group.getGuRelations();
                for (GURelation gur : userList) {
                    dataList.add(new SelectableUserAdapter.UserItem(gur.getUserBean()));
                    count ++;
                }
            }

            activity.runOnUiThread(new GroupRunnable(this, count, dataList));
        }
    }
