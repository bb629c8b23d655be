/*
 * Dialog fragment that shows how many students have submitted for one push and lists those who
 * have not. Factory stores pushId and two display texts as arguments; onViewCreated binds the
 * views, creates the timer and starts LoadStudentsThread, which fills the list and posts
 * UpdateViewRunnable, which schedules PollTask every five seconds, whose SubmitStuCallback removes
 * submitted students and refreshes the counts. onDestroyView cancels the timer.
 */
package com.fenvolio.pclass.submitstatus;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.db.bean.UserBean;
import com.fenvolio.pclass.user.list.UserListAdapter;

import java.util.ArrayList;
import java.util.Timer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SubmitStatusDialog extends DialogFragment {
    /**
     * Students still missing a submission; filled by LoadStudentsThread, passed to
     * UserListAdapter, and shrunk by SubmitStuCallback.
     */
    private final ArrayList<UserBean> unSubmitStuList = new ArrayList<>();
    /**
     * Stays -1 until the first poll result sets it to total minus remaining students; PollTask
     * sends this value with each request.
     */
    private int submitCount = -1;
    @NotNull
    public TextView submitNumTxt;
    @NotNull public TextView totalNumTxt;
    @NotNull public RecyclerView studentRecyclerView;
    @NotNull public Button cancelBtn;
    @NotNull public View allSubmitImgView;
    /**
     * Created in onViewCreated and cancelled by onDestroyView or once every student has submitted.
     */
    private Timer statusTimer;
    /**
     * Stays 0 until LoadStudentsThread sets it, and SubmitStuCallback ignores results while it is
     * 0.
     */
    private int totalCount;
    private String pushId;
    private UserListAdapter adapter;
    public static final SubmitStatusDialog.Factory factory = new SubmitStatusDialog.Factory();

    @Override
    @NotNull
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_submit, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops polling when the view goes away; relies on onViewCreated having created the timer.
        this.statusTimer.cancel();
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.submitNumTxt = (TextView) view.findViewById(R.id.submitNumTxt);
        this.totalNumTxt = (TextView) view.findViewById(R.id.totalNumTxt);
        this.studentRecyclerView = (RecyclerView) view.findViewById(R.id.studentRecyclerView);
        this.cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
        this.allSubmitImgView = view.findViewById(R.id.allSubmitImgView);
        // These argument keys must match those written by Factory.newInstance.
        this.pushId = this.getArguments().getString("pushId");
        this.submitNumTxt.setText(this.getArguments().getString("submitTxt"));
        this.totalNumTxt.setText(this.getArguments().getString("totalTxt"));
        this.cancelBtn.setOnClickListener(new CancelClickListener(this));
        // Daemon timer, so its thread does not block JVM exit; UpdateViewRunnable schedules
        // PollTask on it later.
        this.statusTimer = new Timer(true);
        // Loading runs on its own thread; its results reach the views only through a post to the
        // main looper.
        new LoadStudentsThread(this).start();
    }

    @NotNull
    public final TextView getSubmitNumTxt() {
        return this.submitNumTxt;
    }

    @NotNull
    public final TextView getTotalNumTxt() {
        return this.totalNumTxt;
    }

    @NotNull
    public final RecyclerView getStudentRecyclerView() {
        return this.studentRecyclerView;
    }

    @NotNull
    public final View getAllSubmitImgView() {
        return this.allSubmitImgView;
    }

    public static final class Factory {
        @NotNull
        public final SubmitStatusDialog newInstance(@NotNull String pushId, @NotNull String submitTxt, @NotNull String totalTxt) {
            SubmitStatusDialog dialog = new SubmitStatusDialog();
            Bundle bundle = new Bundle();
            bundle.putString("pushId", pushId);
            bundle.putString("submitTxt", submitTxt);
            bundle.putString("totalTxt", totalTxt);
            dialog.setArguments(bundle);
            return dialog;
        }

        private Factory() {
        }
    }

    /**
     * These static accessors let the helper classes in this package read and write the dialog's
     * private state.
     */
    public static final UserListAdapter getAdapter(SubmitStatusDialog dialog) {
        return dialog.adapter;
    }

    public static final String getPushId(SubmitStatusDialog dialog) {
        return dialog.pushId;
    }

    public static final void setTotalCount(SubmitStatusDialog dialog, int totalCount) {
        dialog.totalCount = totalCount;
    }

    public static final void setSubmitCount(SubmitStatusDialog dialog, int submitCount) {
        dialog.submitCount = submitCount;
    }

    public static final void setAdapter(SubmitStatusDialog dialog, UserListAdapter adapter) {
        dialog.adapter = adapter;
    }

    public static final int getSubmitCount(SubmitStatusDialog dialog) {
        return dialog.submitCount;
    }

    public static final Timer getStatusTimer(SubmitStatusDialog dialog) {
        return dialog.statusTimer;
    }

    public static final ArrayList<UserBean> getUnSubmitStuList(SubmitStatusDialog dialog) {
        return dialog.unSubmitStuList;
    }

    public static final int getTotalCount(SubmitStatusDialog dialog) {
        return dialog.totalCount;
    }
}
