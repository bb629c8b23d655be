/*
 * Builds a custom Dialog from an inflated layout with a message, an optional hint and either a
 * positive/negative button pair or a single confirm button. The Builder stores labels, which are
 * resolved from resource ids at set time, along with listeners. create() inflates the layout and,
 * based on which values are non-null, hides button containers, swaps backgrounds and hides the
 * divider before binding clicks to the listeners with the new dialog. A registered single listener
 * overrides both button settings.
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

public class FrameDialog extends Dialog {

	public FrameDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		private Activity activity;
		private String positiveText, negativeText, message, hint;
		private View contentView;
		private DialogInterface.OnClickListener positiveListener,
				negativeListener, singleListener;

		/**
		 * When false, create() marks the dialog non-cancelable and consumes every key, so neither
		 * a touch outside nor the back key closes it.
		 */
		private boolean cancelable = true;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		public Builder setMessage(int msgId) {
			this.message = (String) activity.getText(msgId);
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

		/**
		 * Once this listener is set, create() ignores both button labels and listeners and shows
		 * one yes button that reports BUTTON_POSITIVE.
		 */
		public Builder setSingleButton(
				android.content.DialogInterface.OnClickListener listener) {
			this.singleListener = listener;
			return this;
		}

		/**
		 * Each call makes a new dialog from the current builder values; the caller must still call
		 * show().
		 */
		@SuppressLint("Override")
		public FrameDialog create() {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final FrameDialog dialog = new FrameDialog(activity,
					R.style.frame_dialog_normal_style);
			View layout = inflater.inflate(R.layout.base_frame_dialog_normal, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			if(!cancelable){
				dialog.setCancelable(false);
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Returning true swallows all keys, the back key included.
						return true;
					}
				});
			}
			// The hint is revealed only for a non-null, non-empty string.
			if (hint != null && hint.length() != 0) {
				((TextView) layout.findViewById(R.id.hint)).setVisibility(View.VISIBLE);
				((TextView) layout.findViewById(R.id.hint)).setText(hint);
			}
			// Takes the single-button path: the negative side and divider are hidden, and only the
			// message, not a content view, is applied.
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
				// A null positive label hides its container and gives the negative button the
				// lone-button background; a label without a listener shows a button that has no
				// click handler from here.
				if (positiveText != null) {
					((Button) layout.findViewById(R.id.positiveButton))
							.setText(positiveText);
					if (positiveListener != null) {
						layout.findViewById(R.id.positiveButton).setOnClickListener(
								new View.OnClickListener() {
									public void onClick(View v) {
										positiveListener.onClick(dialog,
												DialogInterface.BUTTON_POSITIVE);
									}
								});
					}
				} else {
					layout.findViewById(R.id.positiveButtonView).setVisibility(
							View.GONE);
					layout.findViewById(R.id.negativeButton).setBackgroundResource(
							R.drawable.btn_selector_deep_b);
				}
				// The negative side mirrors the positive side, passing BUTTON_NEGATIVE to its
				// listener.
				if (negativeText != null) {
					((Button) layout.findViewById(R.id.negativeButton))
							.setText(negativeText);
					if (negativeListener != null) {
						layout.findViewById(R.id.negativeButton).setOnClickListener(
								new View.OnClickListener() {
									public void onClick(View v) {
										negativeListener.onClick(dialog,
												DialogInterface.BUTTON_NEGATIVE);
									}
								});
					}
				} else {
					layout.findViewById(R.id.negativeButtonView).setVisibility(
							View.GONE);
					layout.findViewById(R.id.positiveButton).setBackgroundResource(
							R.drawable.btn_selector_deep_b);
				}

				// A custom content view replaces the content area's children only when there is no
				// message.
				if (message != null) {
					((TextView) layout.findViewById(R.id.message))
						.setText(message);
				} else if (contentView != null) {
					((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
					((LinearLayout) layout.findViewById(R.id.content)).addView(contentView,
							new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				// The divider stays only when both labels exist.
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
