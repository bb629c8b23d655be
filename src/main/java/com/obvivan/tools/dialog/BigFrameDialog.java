/*
 * Builds a custom Dialog from an inflated layout that holds a message, an optional hint and up to
 * two buttons. Callers set text and listeners on the nested Builder, which only stores them.
 * create() then inflates the layout, shows or hides the hint, the buttons and the divider between
 * them according to which values are non-null, and wires each button click to its DialogInterface
 * listener with the new dialog and that button's constant. Each value is read only when create()
 * runs, so setters called later do not change a dialog that is already built.
 */
package com.obvivan.tools.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvivan.tools.R;

public class BigFrameDialog extends Dialog {

	public BigFrameDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Each string setter resolves its resource id through the activity at once, so the label is
	 * fixed when it is set rather than when create() runs.
	 */
	public static class Builder {

		private Activity activity;
		private String positiveText, negativeText, message, hint;
		private View contentView;
		private DialogInterface.OnClickListener positiveListener,
				negativeListener, singleListener;

		/**
		 * When false, create() closes both cancel paths: the dialog is marked non-cancelable and
		 * every key event is consumed.
		 */
		private boolean cancelable = true;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		public Builder setMessage(int msgId) {
			this.message = (String) activity.getText(msgId);
			return this;
		}

		public Builder setHint(int hintId) {
			this.hint = (String) activity.getText(hintId);
			return this;
		}

		public Builder setPositiveButton(int textId,
				DialogInterface.OnClickListener listener) {
			this.positiveText = (String) activity.getText(textId);
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId,
				android.content.DialogInterface.OnClickListener listener) {
			this.negativeText = (String) activity.getText(textId);
			this.negativeListener = listener;
			return this;
		}
		
		public Builder setCancelable(boolean ca){
			this.cancelable=ca;
			return this;
		}
		
		/**
		 * Returns a new dialog on each call, built from the builder's current values; nothing is
		 * shown until the caller calls show().
		 */
		@SuppressLint("Override")
		public BigFrameDialog create() {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final BigFrameDialog dialog = new BigFrameDialog(activity,
					R.style.frame_dialog_normal_style);
			View layout = inflater.inflate(R.layout.base_frame_dialog_normal_big, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			if(!cancelable){
				dialog.setCancelable(false);
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Returning true consumes every key, so the back key cannot close the
						// dialog either.
						return true;
					}
				});
			}
			// The hint view keeps its layout default unless hint is both non-null and non-empty.
			if (hint != null && hint.length() != 0) {
				((TextView) layout.findViewById(R.id.hint)).setVisibility(View.VISIBLE);
				((TextView) layout.findViewById(R.id.hint)).setText(hint);
			}
			
			// Single-button mode: the positive button gets the yes label and the lone-button
			// background, and the negative side and divider are hidden; the message is applied but
			// a content view is not.
			if (singleListener != null) {
				((Button) layout.findViewById(R.id.positiveButton))
						.setText(activity
								.getString(R.string.dialog_choice_y));
				((Button) layout.findViewById(R.id.positiveButton))
						.setBackgroundResource(R.drawable.btn_selector_deep_b);
				layout.findViewById(R.id.positiveButton).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								singleListener.onClick(dialog,
										DialogInterface.BUTTON_POSITIVE);
							}
						});
				layout.findViewById(R.id.negativeButtonView).setVisibility(
						View.GONE);
				if (message != null)
					((TextView) layout.findViewById(R.id.message))
							.setText(message);
				layout.findViewById(R.id.buttonView_line).setVisibility(
						View.GONE);
			} else {
				// A null label hides that button's container and gives the other button the
				// lone-button background; a label with a null listener shows the button but
				// attaches no click handler here.
				if (positiveText != null) {
					((Button) layout.findViewById(R.id.positiveButton))
							.setText(positiveText);
					if (positiveListener != null)
						layout.findViewById(R.id.positiveButton).setOnClickListener(
								new View.OnClickListener() {
									public void onClick(View v) {
										positiveListener.onClick(dialog,
												DialogInterface.BUTTON_POSITIVE);
									}
								});
				} else {
					layout.findViewById(R.id.positiveButtonView).setVisibility(
							View.GONE);
					layout.findViewById(R.id.negativeButton).setBackgroundResource(
							R.drawable.btn_selector_deep_b);
				}
				if (negativeText != null) {
					((Button) layout.findViewById(R.id.negativeButton))
							.setText(negativeText);
					if (negativeListener != null)
						layout.findViewById(R.id.negativeButton).setOnClickListener(
								new View.OnClickListener() {
									public void onClick(View v) {
										negativeListener.onClick(dialog,
												DialogInterface.BUTTON_NEGATIVE);
									}
								});
				} else {
					layout.findViewById(R.id.negativeButtonView).setVisibility(
							View.GONE);
					layout.findViewById(R.id.positiveButton).setBackgroundResource(
							R.drawable.btn_selector_deep_b);
				}

				// The message wins over a custom view: contentView replaces the content area's
				// children only when message is null.
				if (message != null) {
					((TextView) layout.findViewById(R.id.message))
							.setText(message);
				} else if (contentView != null) {
					((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
					((LinearLayout) layout.findViewById(R.id.content)).addView(contentView,
							new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				// The divider stays visible only when both labels are set.
				if (negativeText == null || positiveText == null) {
					layout.findViewById(R.id.buttonView_line).setVisibility(
							View.GONE);
				}
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
