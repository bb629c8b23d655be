/*
 * Dialog whose Builder assembles a custom layout with either a single OK button or up to two
 * buttons, plus a text message, a styled message or a custom content view. Builder setters only
 * store values, and create reads them all at once to decide which panes are visible, so every
 * setter must be called before create. Button clicks go through small listener classes that read
 * the builder's package-visible listener fields and pass the dialog back to them.
 */
package com.fenvolio.pclass.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentevio.core.R;

public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Collects settings and builds a ConfirmDialog styled with R.style.Confirm_Dialog_Style.
     */
    public static class Builder {

        private Activity activity;

        private String positiveText;
        private String negativeText;

        /**
         * Plain message shown in the main message view. It takes priority over contentView in the
         * two-button layout.
         */
        private String messageText;

        /**
         * Styled message shown in a separate view in both layouts, when it is non-empty.
         */
        private Spanned message;

        private boolean cancelable = true;

        /**
         * A non-null singleListener switches create into the single-button layout and ignores the
         * positive and negative settings.
         */
        DialogInterface.OnClickListener singleListener;
        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener negativeListener;

        /**
         * Custom body used only in the two-button layout and only when messageText is null.
         */
        private View contentView;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setMessage(int id) {
            // The resource text is cast to String.
            messageText = (String) activity.getText(id);
            return this;
        }

        public Builder setMessage(Spanned content) {
            message = content;
            return this;
        }

        /**
         * The listener receives the dialog and the positive button constant. Nothing here
         * dismisses the dialog, so the listener must do it if needed.
         */
        public Builder setPositiveButton(int id, DialogInterface.OnClickListener listener) {
            positiveText = (String) activity.getText(id);
            positiveListener = listener;
            return this;
        }

        /**
         * False makes create block cancelling and install a key listener on the dialog.
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        @SuppressLint("Override")
		public ConfirmDialog create() {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final ConfirmDialog dialog = new ConfirmDialog(activity, R.style.Confirm_Dialog_Style);

            View view = inflater.inflate(R.layout.custom_confirm_dialog, null);
            dialog.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Only the false case changes the dialog, so the dialog's own default cancel behaviour
            // applies otherwise.
            if (!cancelable) {
                dialog.setCancelable(false);
                dialog.setOnKeyListener(new ConsumeKeyListener(this));
            }
            if (message != null && message.length() != 0) {
                TextView messageTextView = (TextView) view.findViewById(R.id.single_message);
                messageTextView.setVisibility(View.VISIBLE);
                messageTextView.setText(message);
            }
            // Single-button layout: the positive button gets a fixed OK label, and the negative
            // pane and divider are hidden.
            if (singleListener != null) {
                Button button = (Button) view.findViewById(R.id.positiveButton);
                button.setText(activity.getString(R.string.confirm_dialog_ok));
                button.setBackgroundResource(R.drawable.common_button_bg);
                button.setOnClickListener(new PrimaryClickListener(
                        this, dialog));
                view.findViewById(R.id.negativePane).setVisibility(View.GONE);
                // 设置对话框的消息
                if (messageText != null) {
                    ((TextView) view.findViewById(com.rentevio.core.R.id.message)).setText(messageText);
                }
                view.findViewById(R.id.button_pane_divider).setVisibility(View.GONE);
            } else {
                // 设置第一个按钮
                // 有文字则设置文字
                if (positiveText != null) {
                    ((Button) view.findViewById(R.id.positiveButton)).setText(positiveText);
                    // 监听
                    if (positiveListener != null) {
                        ((Button) view.findViewById(R.id.positiveButton))
                                .setOnClickListener(new FirstButtonClickListener(this, dialog));
                    }
                } else {
                    // 否则，去掉第一个按钮
                    view.findViewById(R.id.positivePane).setVisibility(View.GONE);
                    // With the first pane gone, the second button takes the full-width background.
                    view.findViewById(R.id.negativeButton).setBackgroundResource(R.drawable.common_button_bg);
                }
                // 设置第二个按钮
                if (negativeText != null) {
                    ((Button) view.findViewById(R.id.negativeButton)).setText(negativeText);
                    // 监听
                    if (negativeListener != null) {
                        ((Button) view.findViewById(R.id.negativeButton))
                                .setOnClickListener(new NegativeClickListener(this, dialog));
                    }
                } else {
                    // 否则去掉
                    view.findViewById(R.id.negativePane).setVisibility(View.GONE);
                    // With the second pane gone, the first button takes the full-width background.
                    view.findViewById(R.id.positiveButton).setBackgroundResource(R.drawable.common_button_bg);
                }
                // 设置对话框消息
                if (messageText != null) {
                    ((TextView) view.findViewById(com.rentevio.core.R.id.message)).setText(messageText);
                } else if (contentView != null) {
                    // 没有就显示对话框内容
                    ((LinearLayout) view.findViewById(com.rentevio.core.R.id.content)).removeAllViews();
                    ((LinearLayout) view.findViewById(com.rentevio.core.R.id.content)).addView(contentView,
                            new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // The divider only makes sense between two buttons, so it is hidden when either
                // label is missing.
                if (negativeText == null
                        || positiveText == null) {
                    view.findViewById(R.id.button_pane_divider).setVisibility(View.GONE);
                }
            }
            dialog.setContentView(view);
            return dialog;
        }
    }

}
