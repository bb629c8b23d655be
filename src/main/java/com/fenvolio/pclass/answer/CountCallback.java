/*
 * Handles each periodic map fetch. Every key is marked reported in the local user table, and the
 * entry count is compared with totalStudents on the object reached through owner.owner, which sets
 * needsRefresh when the count changes.
 */
package com.fenvolio.pclass.answer;

import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import app.callback.ResultCallback;
import com.fenvolio.pclass.dao.UserDao;

class CountCallback implements ResultCallback<Map<String, String>> {
    final RefreshTimerTask2 owner;

    CountCallback(RefreshTimerTask2 owner) {
        this.owner = owner;
    }

    @Override
    public void onError(@NotNull Exception e) {

    }

    @Override
    public void onResult(Map<String, String> result) {
        int test = 0;
        if (result != null) {
            test = result.size();
        }
        if (result != null && result.size() > 0) {
            final UserDao userDao = new UserDao(owner.owner.owner.getAppContext());
            Iterator it = result.keySet().iterator();
            while (it.hasNext()) {
                String jid = (String) it.next();
                userDao.markReported(jid);
            }
        }

        // Example: 3 stored and a map with 5 keys gives totalStudents 5 and needsRefresh true. A
        // null map counts as 0, and an unchanged count leaves the flag alone.
        if (owner.owner.owner.totalStudents != test) {
            owner.owner.owner.totalStudents = test;
            owner.owner.owner.needsRefresh = true;
        }
    }
}
