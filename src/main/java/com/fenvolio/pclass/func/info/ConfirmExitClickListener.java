/*
 * Confirm handler for a plain exit: it closes the dialog and ends the session unless the activity
 * is already finishing, with no classroom close or upload.
 */
package com.fenvolio.pclass.func.info;

import android.content.DialogInterface;

import com.fenvolio.pclass.session.SessionManager;

final class ConfirmExitClickListener implements DialogInterface.OnClickListener {
  final AppInfoActivity activity;


  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
    if(activity.isFinishing()){
      return;
    }
    SessionManager.endSession(activity.getActivity());
  }
  ConfirmExitClickListener(AppInfoActivity activity){
    this.activity = activity;

  }
}
