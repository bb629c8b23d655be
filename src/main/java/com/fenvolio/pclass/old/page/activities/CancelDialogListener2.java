/*
 * Dialog button handler whose click cancels the dialog that raised it, whatever button index is
 * passed, while holding the SubmitTestClickListener given at construction.
 */
package com.fenvolio.pclass.old.page.activities;

import android.content.DialogInterface;

class CancelDialogListener2 implements DialogInterface.OnClickListener {
	final SubmitTestClickListener listener;

	CancelDialogListener2(final SubmitTestClickListener listener) {
		this.listener = listener;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.cancel();
	}
}
