/*
 * Receives the classroom hash read started by ClassmateStuFragment.loadFromCache. Both paths first
 * recheck that the fragment is resumed, not hidden and at login state 2. If any of these fails,
 * they clear the fragment's loading flag, which ends the read loop. On success, each value is
 * parsed into a SampleUser. Values that fail to parse, or whose report time is 72 s or more from
 * now, are dropped, and the rest go to ShowCountRunnable on the UI thread. On error, RetryRunnable
 * schedules RefreshTask3 five seconds later.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.old.redis.newbeans.SampleUser;
import com.fenvolio.pclass.util.LoginPrefs;

import app.callback.ResultCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

class SampleLoadCallback implements ResultCallback<Map<String, String>> {
    final ClassmateStuFragment owner;

    SampleLoadCallback(ClassmateStuFragment owner) {
        this.owner = owner;
    }

    public void onError(@NotNull Exception e) {
        if (this.owner.resumed && !this.owner.hidden && LoginPrefs.getLoginState(this.owner.getAppContext()) == 2) {
            if (this.owner.getActivity() != null && !this.owner.getActivity().isFinishing()) {
                this.owner.getActivity().runOnUiThread(new RetryRunnable(this));
            }
        } else {
            this.owner.loading = false;
        }

    }

    @Override
    public void onResult(Map<String, String> values) {
        if (this.owner.resumed && !this.owner.hidden && LoginPrefs.getLoginState(this.owner.getAppContext()) == 2) {
            List users = new ArrayList();

            Iterator iterator = values.values().iterator();

            while (iterator.hasNext()) {
                String value = (String) iterator.next();
                SampleUser sampleUser = null;

                try {
                    // A value that fails to parse is logged and skipped, so one bad entry does not
                    // drop the whole batch.
                    sampleUser = SampleUser.getBeanFromStr(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only users that reported within the last 72 seconds count
                if (sampleUser != null && Math.abs(System.currentTimeMillis() - sampleUser.getReportTime()) < 72000L) {
                    // For example, a report 71 s old is kept and one exactly 72 s old is not.
                    // Because of abs, a report time more than 72 s ahead is also dropped.
                    users.add(sampleUser);
                }
            }

            if (this.owner.getActivity() != null && !this.owner.getActivity().isFinishing()) {
                this.owner.getActivity().runOnUiThread(new ShowCountRunnable(this, users));
            }
        } else {
            this.owner.loading = false;
        }

    }
}
