/*
 * Dialog button handler that only cancels its dialog; being stateless, one INSTANCE can be shared.
 */
package com.fenvolio.pclass.func.info;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
  public static final CancelClickListener INSTANCE = new CancelClickListener();


  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
