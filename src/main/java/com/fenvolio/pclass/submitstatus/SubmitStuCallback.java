/*
 * Applies one poll result: removes each student whose jid is a key in the result map from the
 * unsubmitted list, then updates the all-submitted image, the submitted count and the list
 * adapter. Only the map's keys are used.
 */
package com.fenvolio.pclass.submitstatus;

import android.text.TextUtils;
import android.view.View;

import com.fenvolio.pclass.old.db.bean.UserBean;
import com.fenvolio.pclass.listener.ValueCallback;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class SubmitStuCallback implements ValueCallback {
    final PollTask pollTask;

    SubmitStuCallback(PollTask pollTask) {
        this.pollTask = pollTask;
    }

    @Override
    public void onValue(Object obj) {
        // The value is cast unchecked; it must be a map keyed by student jid.
        this.handleSubmitted((Map) obj);
    }

    public void handleSubmitted(@NotNull Map<String, String> submitStuMap) {
        // Skipped until loading has set a nonzero total, and once the list is empty, so a finished
        // dialog ignores late results.
        if (SubmitStatusDialog.getTotalCount(this.pollTask.runnable.loader.dialog) != 0 && !SubmitStatusDialog.getUnSubmitStuList(this.pollTask.runnable.loader.dialog).isEmpty()) {
            // 移除已提交的学生
            for (String jid : submitStuMap.keySet()) {
                // Only the first jid match is removed per key.
                UserBean delItem = null;
                for (UserBean itemBean : SubmitStatusDialog.getUnSubmitStuList(this.pollTask.runnable.loader.dialog)) {
                    if (TextUtils.equals(itemBean.getJid(), jid)) {
                        delItem = itemBean;
                        break;
                    }
                }

                if (delItem != null) {
                    SubmitStatusDialog.getUnSubmitStuList(this.pollTask.runnable.loader.dialog).remove(delItem);
                }
            }

            View allSubmitImgView = this.pollTask.runnable.loader.dialog.getAllSubmitImgView();
            int visibility;
            if (SubmitStatusDialog.getUnSubmitStuList(this.pollTask.runnable.loader.dialog).isEmpty()) {
                SubmitStatusDialog.getStatusTimer(this.pollTask.runnable.loader.dialog).cancel();
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
            allSubmitImgView.setVisibility(visibility);

            SubmitStatusDialog dialog = this.pollTask.runnable.loader.dialog;
            // E.g. a total of 30 with 4 left gives a submit count of 26, which the next PollTask
            // also sends.
            SubmitStatusDialog.setSubmitCount(dialog, SubmitStatusDialog.getTotalCount(dialog) - SubmitStatusDialog.getUnSubmitStuList(this.pollTask.runnable.loader.dialog).size());
            this.pollTask.runnable.loader.dialog.getSubmitNumTxt().setText(String.valueOf(SubmitStatusDialog.getSubmitCount(this.pollTask.runnable.loader.dialog)));
            // The adapter is set before polling begins, so it exists whenever this runs.
            SubmitStatusDialog.getAdapter(this.pollTask.runnable.loader.dialog).notifyDataSetChanged();
        }

    }
}
