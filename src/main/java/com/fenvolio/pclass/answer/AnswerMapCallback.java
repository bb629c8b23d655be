/*
 * Takes a map keyed by student jid and stores its size on the stat fragment as totalStudents. Each
 * jid is then marked as reported through UserDao, and the fragment is flagged for refresh. Last, a
 * CounterUpdateTask is posted to the UI thread, but only while the activity is alive.
 */
package com.fenvolio.pclass.answer;

import app.callback.ResultCallback;

import com.fenvolio.pclass.dao.UserDao;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

class AnswerMapCallback implements ResultCallback<Map<String, String>> {
    final AnswerStatFragment fragment;

    AnswerMapCallback(AnswerStatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(@NotNull Exception e) {
    }

    @Override
    public void onResult(Map<String, String> data) {
        // A null map counts as zero students.
        fragment.totalStudents = data == null ? 0 : data.size();
        if (data != null && data.size() > 0) {
            UserDao userDao = new UserDao(fragment.getAppContext());
            for (String jid : data.keySet()) {
                userDao.markReported(jid);
            }
        }
        fragment.needsRefresh = true;
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            fragment.getActivity().runOnUiThread(new CounterUpdateTask(this));
        }
    }
}
