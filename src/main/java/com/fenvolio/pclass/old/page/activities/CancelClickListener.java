/*
 * Dialog button listener that cancels the dialog it was clicked in; the RemainingDaysDialogTask
 * passed in is only stored.
 */
package com.fenvolio.pclass.old.page.activities;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
  final RemainingDaysDialogTask task;

  CancelClickListener(RemainingDaysDialogTask task) {
    this.task = task;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
