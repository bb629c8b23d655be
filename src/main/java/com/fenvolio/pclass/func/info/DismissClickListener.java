/*
 * Dialog button handler that only cancels its dialog; its single stateless INSTANCE can be shared.
 */
package com.fenvolio.pclass.func.info;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
  public static final DismissClickListener INSTANCE = new DismissClickListener();


  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
