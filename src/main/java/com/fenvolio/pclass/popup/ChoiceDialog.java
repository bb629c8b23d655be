/*
 * Builds a themed dialog with up to three button slots: the builder collects labels and click
 * listeners, and create() inflates the layout, fills or hides each slot and routes its clicks to
 * the matching listener with the dialog and the slot index. Labels are read from string resources
 * when a setter is called, so the builder's context must be able to resolve them at that point.
 * The dialog closes on back or on a touch outside it.
 */
package com.fenvolio.pclass.popup;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenvolio.pclass.R;

public class ChoiceDialog extends Dialog {

    public ChoiceDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String positiveText;
        private String negativeText;
        private String middleText;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        private OnClickListener middleListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The text is read at once and cast from CharSequence to String, so the resource has to be
         * plain text rather than styled text.
         */
        public Builder setPositiveButton(int resId, OnClickListener listener) {
            positiveText = (String) context.getText(resId);
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int resId, OnClickListener listener) {
            negativeText = (String) context.getText(resId);
            this.negativeListener = listener;
            return this;
        }

        @SuppressLint("Override")
        public ChoiceDialog create() {
            final ChoiceDialog dialog = new ChoiceDialog(context, R.style.frame_dialog_normal_style);
            View layout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_u_choise, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // The first slot reports index 0. A label without a listener still shows the button,
            // but this builder wires no click for it.
            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.button1)).setText(positiveText);
                if (positiveListener != null) {
                    layout.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            positiveListener.onClick(dialog, 0);
                        }
                    });
                }
            } else {
                // GONE removes both the button and its divider line1 from the layout, so neither
                // takes any space.
                layout.findViewById(R.id.button1).setVisibility(View.GONE);
                layout.findViewById(R.id.line1).setVisibility(View.GONE);
            }
            if (middleText != null) {
                ((Button) layout.findViewById(R.id.button2)).setText(middleText);
                if (middleListener != null) {
                    layout.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            middleListener.onClick(dialog, 1);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.button2).setVisibility(View.GONE);
                layout.findViewById(R.id.line2).setVisibility(View.GONE);
            }
            // The last slot reports index 2. Hiding it also hides line2, the same divider the
            // middle slot hides, so line2 shows only when both of those slots have labels.
            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.button3)).setText(negativeText);
                if (negativeListener != null) {
                    layout.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeListener.onClick(dialog, 2);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.button3).setVisibility(View.GONE);
                layout.findViewById(R.id.line2).setVisibility(View.GONE);
            }
            dialog.setContentView(layout);
            // Cancelling by back or by an outside touch closes the dialog without calling any
            // button listener.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            return dialog;
        }
    }
}
