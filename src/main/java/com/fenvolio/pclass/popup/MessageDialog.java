/*
 * Dialog whose MessageDialogBuilder collects texts, button labels and listeners, then builds a
 * freshly inflated layout in create. The title and the two extra lines are rendered as HTML and
 * shown only when non-empty. A non-null singleListener takes an early single-button path.
 * Otherwise the first (ok) and second (ok2) buttons are each kept or hidden depending on whether
 * their label was set, and the split view is hidden unless both are present. The message text
 * takes precedence over contentView.
 */
package com.fenvolio.pclass.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentevio.core.R;

/**
 * 应用程序的自定义对话框
 *
 */
public class MessageDialog extends Dialog {

    /**
     * Takes the theme explicitly; create passes frame_dialog_normal_style.
     */
    public MessageDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 自定义对话框的参数设置项 , Builder模式
     */
    public static class MessageDialogBuilder {

        private Activity activity;
        /**
         * All texts start null; the null button labels decide which buttons create hides.
         */
        private String messageText, firstLine, secondLine, title, firstButtonText, secondButtonText;
        private View contentView;
        /**
         * 是否能取消
         */
        private boolean cancelable = true;
        /**
         * When non-null, create builds one OK button handled by MessageOkClickListener and returns
         * before either button label or listener is read.
         */
        DialogInterface.OnClickListener singleListener;
        DialogInterface.OnClickListener firstListener;
        DialogInterface.OnClickListener secondListener;

        public MessageDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Resolves the resource immediately through activity.getText, while building rather than
         * in create.
         */
        public MessageDialogBuilder setMessageResId(int message) {
            this.messageText = (String) activity.getText(message);
            return this;
        }

        public MessageDialogBuilder setFirstLine(String firstLine) {
            this.firstLine = firstLine;
            return this;
        }

        public MessageDialogBuilder setSecondLine(String secondLine) {
            this.secondLine = secondLine;
            return this;
        }

        public MessageDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Stores the label and listener together; a label with a null listener shows the button
         * but attaches no click handler in create.
         */
        public MessageDialogBuilder setFirstButton(int firstButtonText,
                                                   DialogInterface.OnClickListener listener) {
            this.firstButtonText = (String) activity.getText(firstButtonText);
            this.firstListener = listener;
            return this;
        }

        /**
         * Same pairing for the second button, which create maps to ok2.
         */
        public MessageDialogBuilder setSecondButton(int secondButtonText,
                                                    DialogInterface.OnClickListener listener) {
            this.secondButtonText = (String) activity.getText(secondButtonText);
            this.secondListener = listener;
            return this;
        }

        @SuppressLint("Override")
        public MessageDialog create() {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom theme
            final MessageDialog dialog = new MessageDialog(activity, R.style.frame_dialog_normal_style);
            View layout = inflater.inflate(R.layout.base_frame_dialog_back_push, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Only when cancelable is false is cancelling turned off and KeyIgnoreListener
            // attached; the default true skips both.
            if (!cancelable) {
                dialog.setCancelable(false);
                dialog.setOnKeyListener(new KeyIgnoreListener(this));
            }
            // Html.fromHtml means tags in these strings render as markup; null or empty strings
            // leave their views at the visibility the layout gives them.
            if (title != null && title.length() != 0) {
                TextView titleView = layout.findViewById(R.id.title);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(Html.fromHtml(title));
            }
            if (firstLine != null && firstLine.length() != 0) {
                TextView firstLineView = layout.findViewById(R.id.first_line);
                firstLineView.setVisibility(View.VISIBLE);
                firstLineView.setText(Html.fromHtml(firstLine));
            }
            if (secondLine != null && secondLine.length() != 0) {
                TextView secondLineView = layout.findViewById(R.id.second_line);
                secondLineView.setVisibility(View.VISIBLE);
                secondLineView.setText(Html.fromHtml(secondLine));
            }

            // Single-button path: ok is relabelled with the yes string and given the lone-button
            // background; the negative area and split line are hidden, and the message is set if
            // present. It returns before the two-button logic, so contentView is not used here.
            if (singleListener != null) {
                Button okButton = layout.findViewById(R.id.ok);
                okButton.setText(activity.getString(R.string.dialog_choice_y));
                okButton.setBackgroundResource(R.drawable.btn_selector_deep_b);
                okButton.setOnClickListener(new MessageOkClickListener(this, dialog));
                layout.findViewById(R.id.negativeButtonView).setVisibility(View.GONE);
                if (messageText != null) {
                    ((TextView) layout.findViewById(R.id.message)).setText(messageText);
                }
                View splitLine = layout.findViewById(R.id.split);
                splitLine.setVisibility(View.GONE);
                dialog.setContentView(layout);
                return dialog;
            }

            // set the confirm button
            if (firstButtonText != null) {
                ((Button) layout.findViewById(R.id.ok))
                        .setText(firstButtonText);
                // With no listener, the button shows its label but has no click handler.
                if (firstListener != null) {
                    layout.findViewById(R.id.ok).setOnClickListener(new MessagePositiveClickListener(this, dialog));
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.positiveButtonView).setVisibility(View.GONE);
                // With only the second button left, it gets the same background a lone button
                // uses.
                layout.findViewById(R.id.ok2)
                        .setBackgroundResource(R.drawable.btn_selector_deep_b);
            }
            // set the cancel button
            if (secondButtonText != null) {
                ((Button) layout.findViewById(R.id.ok2))
                        .setText(secondButtonText);
                // The second button's click is handled by MessageNegativeClickListener only when a
                // listener was given.
                if (secondListener != null) {
                    layout.findViewById(R.id.ok2).setOnClickListener(new MessageNegativeClickListener(this, dialog));
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.negativeButtonView).setVisibility(View.GONE);
                // Likewise, a lone first button gets that background.
                layout.findViewById(R.id.ok).setBackgroundResource(
                        R.drawable.btn_selector_deep_b);
            }

            // set the content message
            if (messageText != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(messageText);
            } else if (contentView != null) {
                // add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(R.id.content))
                        .removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content))
                        .addView(contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // The split line between the buttons is hidden whenever either label is missing; for
            // example, calling only setFirstButton leaves it hidden.
            if (secondButtonText == null || firstButtonText == null) {
                layout.findViewById(R.id.split).setVisibility(View.GONE);
            }

            dialog.setContentView(layout);
            return dialog;
        }
    }
}
