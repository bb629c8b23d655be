/*
 * Runnable for the UI thread that shows a non-cancelable confirm dialog about remaining days,
 * built from the sync thread's bean and its owner's url.
 */
package com.fenvolio.pclass.old.page.activities;

import android.text.Html;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.popup.ConfirmDialog;

class RemainingDaysDialogTask implements Runnable {
  final ClassroomSyncThread syncTask;

  RemainingDaysDialogTask(ClassroomSyncThread syncThread) {
    this.syncTask = syncThread;
  }

  @Override
  public void run() {
    ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this.syncTask.owner.activity.getActivity());
    builder.setCancelable(false);
    builder.setMessage(R.string.hint_remind);
    // The format arguments are the owner's url and the remaining day count wrapped in a font tag;
    // Html.fromHtml turns that markup into styled text.
    builder.setMessage(Html.fromHtml(String.format(this.syncTask.owner.activity.getResources().getString(R.string.hint_out_remind), new Object[]{this.syncTask.owner.url, "<font color='#ffa800'>" +
        this.syncTask.bean.getData().getRemainingDays() + "天</font>"})));
    builder.setPositiveButton(R.string.btn_know, new CancelClickListener(this));
    builder.create().show();
  }
}
