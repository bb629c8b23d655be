/*
 * Main-thread step after loading: shows the total, then either marks everything submitted or sets
 * up the student grid and starts polling.
 */
package com.fenvolio.pclass.submitstatus;

import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.fenvolio.pclass.user.list.UserListAdapter;

final class UpdateViewRunnable implements Runnable {
    final LoadStudentsThread loader;

    @Override
    public final void run() {
        this.loader.dialog.getTotalNumTxt().setText(String.valueOf(SubmitStatusDialog.getTotalCount(this.loader.dialog)));
        // Compares the displayed texts, so an equal count skips polling only when the submitTxt
        // argument is the plain number.
        if (TextUtils.equals(this.loader.dialog.getTotalNumTxt().getText().toString(), this.loader.dialog.getSubmitNumTxt().getText().toString())) {
            this.loader.dialog.getAllSubmitImgView().setVisibility(View.VISIBLE);
        } else {
            // The adapter gets the dialog's own list, which SubmitStuCallback edits before calling
            // notifyDataSetChanged.
            SubmitStatusDialog.setAdapter(this.loader.dialog, new UserListAdapter(this.loader.dialog.getActivity().getApplicationContext(), SubmitStatusDialog.getUnSubmitStuList(this.loader.dialog)));
            this.loader.dialog.getStudentRecyclerView().setLayoutManager(new GridLayoutManager(this.loader.dialog.getActivity().getApplicationContext(), 4));
            // Polling starts only after the adapter is attached, with the first PollTask at once
            // and then every 5000 ms.
            this.loader.dialog.getStudentRecyclerView().setAdapter(SubmitStatusDialog.getAdapter(this.loader.dialog));
            // 每5秒轮询一次提交情况
            SubmitStatusDialog.getStatusTimer(this.loader.dialog).schedule(new PollTask(this), 0L, 5000L);
        }

    }

    UpdateViewRunnable(LoadStudentsThread loader) {
        this.loader = loader;
    }
}
