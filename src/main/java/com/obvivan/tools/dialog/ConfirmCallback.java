/*
 * Receives a confirm dialog's result: onConfirm for positive, onCancel for negative.
 */
package com.obvivan.tools.dialog;

public interface ConfirmCallback {
	public void onConfirm();

	public void onCancel();
}
