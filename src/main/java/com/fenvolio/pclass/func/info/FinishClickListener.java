/*
 * View click handler that just finishes the owning AppInfoActivity.
 */
package com.fenvolio.pclass.func.info;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
  final AppInfoActivity activity;

  @Override
  public final void onClick(View view) {
    activity.finish();
  }

  FinishClickListener(AppInfoActivity activity){
    this.activity = activity;
  }

}
