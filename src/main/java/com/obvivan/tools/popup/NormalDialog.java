/*
 * Builds a dialog with the normal frame layout, following the same steps as BigDialog but through
 * its own listener classes and with a setConfirmListener setter. The builder stores resolved
 * strings and listeners. create() inflates the layout, shows or hides the hint, message, buttons
 * and divider, and returns the dialog without showing it.
 */
package com.obvivan.tools.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.obvivan.tools.DrawableRes;
import com.obvivan.tools.IdRes;
import com.obvivan.tools.LayoutRes;
import com.obvivan.tools.StringRes;
import com.obvivan.tools.StyleRes;

public class NormalDialog extends Dialog {
	public NormalDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class NormalDialogBuilder {
		private Activity activity;

		private String hintText;
		private String messageText;
		private String positiveText;
		private String negativeText;
		private boolean cancelable = true;

		private View customView;

		/**
		 * Package-visible listeners passed in through the setters; create() wraps each non-null
		 * one in a view click listener.
		 */
		DialogInterface.OnClickListener positiveListener;
		DialogInterface.OnClickListener negativeListener;
		DialogInterface.OnClickListener confirmListener;

		public NormalDialogBuilder(Activity activity) {
			this.activity = activity;
		}

		/**
		 * Resolves the id at once through the activity, so an invalid id throws
		 * Resources.NotFoundException here.
		 */
		public NormalDialogBuilder setHint(int hint) {
			// getString returns the resource as plain text; any styling in it is dropped.
			this.hintText = activity.getString(hint);
			return this;
		}

		public NormalDialogBuilder setMessage(int hint) {
			this.messageText = activity.getString(hint);
			return this;
		}

		/**
		 * A null listener keeps the button visible with its label, but create() then attaches no
		 * click handler.
		 */
		public NormalDialogBuilder setNegativeButton(int message, DialogInterface.OnClickListener listener) {
			this.negativeText = activity.getString(message);
			this.negativeListener = listener;
			return this;
		}

		public NormalDialogBuilder setPositiveButton(int message, DialogInterface.OnClickListener listener) {
			this.positiveText = activity.getString(message);
			this.positiveListener = listener;
			return this;
		}

		/**
		 * A non-null confirm listener switches create() to a single confirm button and makes it
		 * ignore the positive and negative settings.
		 */
		public NormalDialogBuilder setConfirmListener(DialogInterface.OnClickListener listener) {
			this.confirmListener = listener;
			return this;
		}

		@SuppressLint("Override")
		public NormalDialog create() {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);

			final NormalDialog dialog = new NormalDialog(activity, StyleRes.frame_dialog_normal_style);

			View layout = inflater.inflate(LayoutRes.base_frame_dialog_normal, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// With cancel turned off, a DialogBackKeyListener built from this builder is set as
			// the dialog's key listener.
			if (!cancelable) {
				dialog.setCancelable(false);
				dialog.setOnKeyListener(new DialogBackKeyListener(this));
			}
			// Null or empty hint text leaves the hint view as inflated; any other text makes it
			// visible.
			if (hintText != null && hintText.length() != 0) {
				TextView hint = ((TextView) layout.findViewById(IdRes.hint));
				hint.setVisibility(View.VISIBLE);
				hint.setText(hintText);
			}

			// Confirm mode reuses the positive button with the dialog_choice_y label and hides the
			// negative container and divider.
			if (confirmListener != null) {
				Button pos = (Button) layout.findViewById(IdRes.positiveButton);
				pos.setText(activity.getString(StringRes.dialog_choice_y));
				pos.setBackgroundResource(DrawableRes.btn_selector_deep_b);
				pos.setOnClickListener(new ConfirmButtonListener(this, dialog));
				layout.findViewById(IdRes.negativeButtonView).setVisibility(View.GONE);
				if (messageText != null) {
					((TextView) layout.findViewById(IdRes.message)).setText(messageText);
				}
				layout.findViewById(IdRes.buttonView_line).setVisibility(View.GONE);
			} else {

				// A missing button text hides that button's container and gives the other button
				// the btn_selector_deep_b background used for a lone button.
				if (positiveText != null) {
					((Button) layout.findViewById(IdRes.positiveButton)).setText(positiveText);
					if (positiveListener != null) {
						((Button) layout.findViewById(IdRes.positiveButton)).setOnClickListener(new PositiveButtonListener(this, dialog));
					}
				} else {
					layout.findViewById(IdRes.positiveButtonView).setVisibility(View.GONE);
					layout.findViewById(IdRes.negativeButton).setBackgroundResource(DrawableRes.btn_selector_deep_b);
				}

				if (negativeText != null) {
					((Button) layout.findViewById(IdRes.negativeButton)).setText(negativeText);
					if (negativeListener != null) {
						((Button) layout.findViewById(IdRes.negativeButton)).setOnClickListener(new NegativeButtonListener(this, dialog));
					}
				} else {
					layout.findViewById(IdRes.negativeButtonView).setVisibility(View.GONE);
					layout.findViewById(IdRes.positiveButton).setBackgroundResource(DrawableRes.btn_selector_deep_b);
				}

				// A message takes priority; customView replaces the content children only when
				// messageText is null.
				if (messageText != null) {
					((TextView) layout.findViewById(IdRes.message)).setText(messageText);
				} else if (customView != null) {
					((LinearLayout) layout.findViewById(IdRes.content)).removeAllViews();
					((LinearLayout) layout.findViewById(IdRes.content)).addView(customView,
							new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				// The divider stays only when both texts are set; with just a negative text, for
				// example, the line is hidden.
				if (negativeText == null || positiveText == null) {
					layout.findViewById(IdRes.buttonView_line).setVisibility(View.GONE);
				}
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}

}
