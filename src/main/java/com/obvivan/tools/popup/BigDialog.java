/*
 * Builds a dialog with the big frame layout from settings collected by BigDialogBuilder. The
 * setters resolve string ids and store text and listeners on the builder. create() inflates the
 * layout, fills or hides the hint, message, buttons and divider, and wraps each button listener in
 * a view click listener that reads it back from the builder. The dialog is returned unshown, and
 * because those wrappers read the builder's fields at click time, later changes to the builder
 * reach buttons already built.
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

/**
 * 与 NormalDialog 相同，但使用较大的布局，并可设置是否可取消。
 */
public class BigDialog extends Dialog {
    public BigDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds the dialog settings until create(); the three listeners are package-visible so the
     * click wrappers can read them, and cancelable starts true.
     */
    public static class BigDialogBuilder {
        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener negativeListener;
        /**
         * When non-null, create() ignores positiveText, negativeText and their listeners and shows
         * one confirm button instead.
         */
        DialogInterface.OnClickListener confirmListener;
        private Activity activity;
        
        private String hintText;
        private String messageText;
        private String positiveText;
        private String negativeText;
        private boolean cancelable = true;

        private View customView;
        
        public BigDialogBuilder(Activity activity) {
            this.activity = activity;
        }
        
        /**
         * Resolves the id right away through the activity, so an invalid id throws
         * Resources.NotFoundException here rather than in create().
         */
        public BigDialogBuilder setHint(int hint) {
            // getString returns the resource as plain text; any styling in it is dropped.
            this.hintText = activity.getString(hint);
            return this;
        }


        public BigDialogBuilder setMessage(int hint) {
            this.messageText = activity.getString(hint);
            return this;
        }
        
        /**
         * Stores the button text and its listener; a null listener still shows the button, but
         * create() then attaches no click handler to it.
         */
        public BigDialogBuilder setNegativeButton(int message,
                DialogInterface.OnClickListener listener) {
            this.negativeText = activity.getString(message);
            this.negativeListener = listener;
            return this;
        }
        
        public BigDialogBuilder setPositiveButton(int message,
                DialogInterface.OnClickListener listener) {
            this.positiveText = activity.getString(message);
            this.positiveListener = listener;
            return this;
        }
        
        /**
         * Passing false makes create() turn off cancel and install a BigKeyBlocker that swallows
         * every key, including back.
         */
        public BigDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
        
        @SuppressLint("Override")
        public BigDialog create() {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);

            final BigDialog dialog = new BigDialog(activity, StyleRes.frame_dialog_normal_style);

            View layout = inflater.inflate(LayoutRes.base_frame_dialog_normal_big, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (!cancelable) {
                dialog.setCancelable(false);
                dialog.setOnKeyListener(new BigKeyBlocker(this));
            }
            // The hint is shown only for non-empty text; null or an empty string leaves the hint
            // view untouched.
            if (hintText != null && hintText.length() != 0) {
                TextView hint = ((TextView) layout.findViewById(IdRes.hint));
                hint.setVisibility(View.VISIBLE);
                hint.setText(hintText);
            }
            
            // In confirm mode the positive button becomes the only button, labelled with
            // dialog_choice_y, and the negative container and divider line are hidden; the message
            // is set only if present.
            if (confirmListener != null) {
                Button pos = (Button) layout.findViewById(IdRes.positiveButton);
                pos.setText(activity.getString(StringRes.dialog_choice_y));
                pos.setBackgroundResource(DrawableRes.btn_selector_deep_b);
                pos.setOnClickListener(new BigConfirmListener(this, dialog));
                layout.findViewById(IdRes.negativeButtonView).setVisibility(View.GONE);
                if (messageText != null) {
                    ((TextView) layout.findViewById(IdRes.message)).setText(messageText);
                }
                layout.findViewById(IdRes.buttonView_line).setVisibility(View.GONE);
            } else {
                
                // With both texts set, each button keeps its label and listener. If one text is
                // null, its container is hidden and the remaining button gets the
                // btn_selector_deep_b background, the same one used in confirm mode.
                if (positiveText != null) {
                    ((Button) layout.findViewById(IdRes.positiveButton)).setText(positiveText);
                    if (positiveListener != null) {
                        ((Button) layout.findViewById(IdRes.positiveButton))
                            .setOnClickListener(new PositiveListener(this, dialog));
                    }
                } else {
                    layout.findViewById(IdRes.positiveButtonView).setVisibility(View.GONE);
                    layout.findViewById(IdRes.negativeButton).setBackgroundResource(DrawableRes.btn_selector_deep_b);
                }
                
                if (negativeText != null) {
                    ((Button) layout.findViewById(IdRes.negativeButton)).setText(negativeText);
                    if (negativeListener != null) {
                        ((Button) layout.findViewById(IdRes.negativeButton))
                                .setOnClickListener(new NegativeListener(this, dialog));
                    }
                } else {
                    layout.findViewById(IdRes.negativeButtonView).setVisibility(View.GONE);
                    layout.findViewById(IdRes.positiveButton).setBackgroundResource(DrawableRes.btn_selector_deep_b);
                }
                
                // Message text wins over customView: the custom view replaces the content area's
                // children only when no message was set.
                if (messageText != null) {
                    ((TextView) layout.findViewById(IdRes.message)).setText(messageText);
                } else if (customView != null)  {
                    ((LinearLayout) layout.findViewById(IdRes.content)).removeAllViews();
                    ((LinearLayout) layout.findViewById(IdRes.content)).addView(customView,
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // The divider between the buttons stays only when both button texts are set; for
                // example, a positive text alone gives one button and no line.
                if (negativeText == null || positiveText == null) {
                    layout.findViewById(IdRes.buttonView_line).setVisibility(View.GONE);
                }
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }

}
