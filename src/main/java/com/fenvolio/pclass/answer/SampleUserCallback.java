/*
 * Turns a map of raw sample-user strings into the list of online classmates for ClassmateFragment.
 * Each value is parsed, kept if reported recently, and matched by user id against the local
 * UserDao; users with no local record are dropped. The list is applied on the UI thread through
 * ApplyListRunnable, and a failed fetch schedules a reload through DelayedRetryRunnable.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.dao.UserDao;
import com.fenvolio.pclass.old.db.bean.UserBean;
import com.fenvolio.pclass.old.redis.newbeans.SampleUser;

import app.callback.ResultCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

class SampleUserCallback implements ResultCallback<Map<String, String>> {

    final ClassmateFragment fragment;

    SampleUserCallback(ClassmateFragment classmateFragment) {
        this.fragment = classmateFragment;
    }

    @Override
    public void onError(@NotNull Exception exc) {
        // Skipped once the activity is gone or finishing, so no retry is scheduled for a closed
        // screen.
        if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
            this.fragment.getActivity().runOnUiThread(new DelayedRetryRunnable(this));
        }
    }

    @Override
    public void onResult(Map<String, String> map) {
        if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
            ArrayList arrayList = new ArrayList();
            for (String str : map.values()) {
                SampleUser sampleUser = null;
                try {
                    sampleUser = SampleUser.getBeanFromStr(str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only users that reported recently are counted as online
                if (sampleUser != null && Math.abs(System.currentTimeMillis() - sampleUser.getReportTime()) < 72000) {
                    arrayList.add(sampleUser);
                }
            }
            ArrayList arrayList2 = new ArrayList();
            UserDao userDao = new UserDao(this.fragment.getAppContext());
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                UserBean userBean = userDao.getByJid(((SampleUser) it.next()).getUserId());
                if (userBean != null) {
                    arrayList2.add(userBean);
                }
            }
            // The activity is checked again because it may have closed during the database
            // lookups.
            if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
                this.fragment.getActivity().runOnUiThread(new ApplyListRunnable(this, arrayList2));
            }
        }
    }
}
