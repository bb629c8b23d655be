/*
 * Builds a themed dialog from a fixed layout. The Builder only stores text, a hint, listeners and
 * a cancel flag; no view is touched until create() runs, so every setter must be called before it.
 * create() inflates a fresh layout, fills it, attaches it to a new FrameDialog and returns that
 * dialog. The layout is filled in one of two ways: a single-listener form with one button carrying
 * a fixed label, or a two-button form in which each button appears only if its text was set.
 */
package com.fenvolio.pclass.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolio.pclass.R;

/**
 * Adds nothing to Dialog but a constructor that passes the theme straight through; the Builder
 * creates it with the frame style.
 */
public class FrameDialog extends Dialog {
    public FrameDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Collects options for create(); the activity supplies string resources, the inflater and the
     * dialog's context.
     */
    public static class Builder {
        private Activity activity;
        private String positiveText;
        private String negativeText;
        private String messageText;
        /**
         * Defaults to true, so the dialog can be cancelled unless setCancelable(false) is called.
         */
        private boolean cancelable = true;
        private Spanned hintText;
        private OnClickListener singleListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setMessage(int id) {
            // The resource is resolved at once and cast from CharSequence to String, and the text
            // is kept until create().
            messageText = (String) activity.getText(id);
            return this;
        }

        public Builder setHint(Spanned spanned) {
            this.hintText = spanned;
            return this;
        }

        private OnClickListener positiveListener;

        public Builder setPositiveButton(int id,
                                         DialogInterface.OnClickListener listener) {
            // The label and the listener are stored together; create() attaches the listener only
            // when the label is non-null.
            positiveText = (String) activity.getText(id);
            this.positiveListener = listener;
            return this;
        }

        private OnClickListener negativeListener;

        public Builder setCancelable(boolean v) {
            this.cancelable = v;
            return this;
        }

        @SuppressLint("Override")
        public FrameDialog create() {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final FrameDialog dialog = new FrameDialog(activity, R.style.frame_dialog_normal_style);
            // Inflated with no parent, so the root gets its size from the parameters passed to
            // addContentView below, not from the XML.
            View layout = inflater.inflate(R.layout.base_frame_dialog_normal3, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // With cancelable false, setCancelable(false) stops back-press and outside-touch
            // cancelling, and the key listener returns true for every key, so no key event reaches
            // the dialog's default handling.
            if (!cancelable) {
                dialog.setCancelable(false);
                dialog.setOnKeyListener(new OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                });
            }

            // An empty Spanned is treated like null, and the hint view keeps the visibility set in
            // the layout.
            if (hintText != null && hintText.length() != 0) {
                TextView hintView = ((TextView) layout.findViewById(R.id.hint));
                hintView.setVisibility(View.VISIBLE);
                hintView.setText(hintText);
            }

            // Single-listener form: the positive button gets a fixed label from resources and the
            // deep background, the negative button's container and the divider are hidden, and
            // only the message text is applied, never a content view.
            if (singleListener != null) {
                ((Button) layout.findViewById(R.id.positiveButton)).setText(activity.getString(R.string.dialog_choice_y));
                ((Button) layout.findViewById(R.id.positiveButton)).setBackgroundResource(R.drawable.btn_selector_deep_b);
                ((Button) layout.findViewById(R.id.positiveButton)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reports BUTTON_POSITIVE with the built dialog but does not dismiss it;
                        // the listener must close it if needed.
                        singleListener.onClick(dialog, BUTTON_POSITIVE);
                    }
                });
                layout.findViewById(R.id.negativeButtonView).setVisibility(View.GONE);
                if (messageText != null) {
                    ((TextView) layout.findViewById(R.id.message)).setText(messageText);
                }
                layout.findViewById(R.id.buttonView_line).setVisibility(View.GONE);
            } else {
                // Two-button form: each button shows only when its text was set, and when one side
                // is hidden the other button takes the deep background used for a lone button.
                if (positiveText != null) {
                    ((Button) layout.findViewById(R.id.positiveButton)).setText(positiveText);
                    if (positiveListener != null) {
                        ((Button) layout.findViewById(R.id.positiveButton)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                positiveListener.onClick(dialog, BUTTON_POSITIVE);
                            }
                        });
                    }
                } else {
                    // if no confirm button just set the visibility to GONE
                    layout.findViewById(R.id.positiveButtonView).setVisibility(
                            View.GONE);
                    // With the positive side gone, the negative button becomes the lone button and
                    // takes its background.
                    layout.findViewById(R.id.negativeButton).setBackgroundResource(R.drawable.btn_selector_deep_b);
                }

                if (negativeText != null) {
                    ((Button) layout.findViewById(R.id.negativeButton)).setText(negativeText);
                    if (negativeListener != null) {
                        ((Button) layout.findViewById(R.id.negativeButton)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                negativeListener.onClick(dialog, BUTTON_NEGATIVE);

                            }
                        });
                    }
                } else {
                    // if no cancel button just set the visibility to GONE
                    layout.findViewById(R.id.negativeButtonView).setVisibility(
                            View.GONE);
                    layout.findViewById(R.id.positiveButton).setBackgroundResource(
                            R.drawable.btn_selector_deep_b);
                }
                // set the content message
                if (messageText != null) {

                    ((TextView) layout.findViewById(R.id.message)).setText(messageText);
                } else if (contentView != null) {
                    // overriding the message with a
                    // content View
                    ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                    ((LinearLayout) layout.findViewById(R.id.content)).addView(contentView,
                            new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // The divider stays only when both labels were set; for example, a positive label
                // with a null negative label hides it.
                if (negativeText == null || positiveText == null) {
                    layout.findViewById(R.id.buttonView_line).setVisibility(View.GONE);
                }
            }

            // The layout already added by addContentView is set again as the content view of the
            // returned dialog.
            dialog.setContentView(layout);
            return dialog;
        }



        /**
         * Replaces the message area only when no message text was set and the two-button form
         * runs.
         */
        private View contentView;
    }
}
