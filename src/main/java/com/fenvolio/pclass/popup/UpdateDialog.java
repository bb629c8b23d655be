/*
 * Builds a themed dialog that offers an update, with an optional title, a message, an optional
 * cancel button and an update button. The builder collects the texts and listeners, and create()
 * inflates the layout, hides the parts that have no content and wires both buttons. Tapping update
 * disables the button, swaps its label and hands the progress TextView to UpdateListener, so the
 * caller can report download progress inside the dialog.
 */
package com.fenvolio.pclass.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obvivan.tools.util.StringUtils;
import com.fenvolio.pclass.R;

public class UpdateDialog extends Dialog {

    public UpdateDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Receives the dialog's progress TextView, into which the caller can write download progress.
     */
    public static interface UpdateListener {
        void onUpdate(TextView progress);
    }

    public static class Builder {
        private Activity activity;
        private String title;
        private String message;
        private OnClickListener cancelListener;
        private UpdateListener updateListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCancelListener(OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setUpdateListener(UpdateListener listener) {
            this.updateListener = listener;
            return this;
        }

        /**
         * Same as create(null), which keeps the update button's label from the layout.
         */
        public UpdateDialog build() {
            return create(null);
        }

        @SuppressLint("Override")
        public UpdateDialog create(String text) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final UpdateDialog dialog = new UpdateDialog(activity, R.style.frame_dialog_normal_style);
            View layout = inflater.inflate(R.layout.base_frame_dialog_update, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // An empty title, as judged by StringUtils.isEmpty, hides the title view instead of
            // showing it blank.
            if (StringUtils.isEmpty(title)) {
                layout.findViewById(R.id.title).setVisibility(View.GONE);
            } else {
                ((TextView) layout.findViewById(R.id.title)).setText(title);
            }
            ((TextView) layout.findViewById(R.id.message)).setText(message);
            final Button cancel = (Button) layout.findViewById(R.id.btn_cancel);
            final Button update = (Button) layout.findViewById(R.id.btn_update);
            final TextView progressTxt = (TextView) layout.findViewById(R.id.txt_progress);
            if (text != null) {
                update.setText(text);
            }
            // Without a cancel listener, the cancel button and its divider are hidden and the
            // update button switches to the btn_selector_deep_b background.
            if (cancelListener != null) {
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener receives this dialog and index 0; the builder itself does
                        // not dismiss the dialog here.
                        cancelListener.onClick(dialog, 0);
                    }
                });
            } else {
                cancel.setVisibility(View.GONE);
                layout.findViewById(R.id.line_view).setVisibility(View.GONE);
                update.setBackgroundResource(R.drawable.btn_selector_deep_b);
            }
            update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is disabled before the callback runs, so further taps cannot
                    // start a second update. updateListener must be set before any tap, because it
                    // is called without a null check.
                    update.setText("下载中...");
                    update.setEnabled(false);
                    updateListener.onUpdate(progressTxt);
                }
            });
            dialog.setContentView(layout);
            // Unlike ChoiceDialog, the cancelable and outside-touch settings are left at the
            // Dialog defaults.
            return dialog;
        }
    }
}
