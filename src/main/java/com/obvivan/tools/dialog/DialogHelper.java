/*
 * Builds AlertDialogs with a title, message, icon and up to two buttons; each button dismisses the
 * dialog and then reports to a ConfirmCallback.
 */
package com.obvivan.tools.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obvivan.tools.R;
import com.obvivan.tools.util.StringUtil;

public class DialogHelper {
	public static AlertDialog createConfirmDialog(Context context,
			String title, String message, int icon, int[] buttons,
			ConfirmCallback callback) {
		// An icon of 0 falls back to the launcher drawable; buttons[0] becomes the negative label
		// and buttons[1], or 0 if absent, the positive one, so an empty array throws
		// ArrayIndexOutOfBoundsException.
		return createConfirmDialog(context, title, message, icon == 0 ? R.drawable.c_ic_launcher
				: icon, StringUtil.resolveString(context, buttons[0]),
				StringUtil.resolveString(context, (buttons.length > 1 ? buttons[1] : 0)),
				callback);
	}
	public static AlertDialog createConfirmDialog(Context context,
			String title, String message, int icon, String unok,String ok,
			final ConfirmCallback callback) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIcon(icon);
		// A button is added only when StringUtil.isBlank rejects its label, and dismiss runs
		// before the callback.
		if(!StringUtil.isBlank(unok))
			dialog.setNegativeButton(unok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					callback.onCancel();
				}
			});
		if(!StringUtil.isBlank(ok))
			dialog.setPositiveButton(ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					callback.onConfirm();
				}
			});
		return dialog.create();
	}
}
