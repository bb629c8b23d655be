/*
 * Builds a themed dialog with up to three stacked buttons from one fixed layout. Callers chain the
 * builder's setters to store a label resource and a listener per button, then call create(), which
 * inflates the layout, fills in each button whose label was set and hides each unset button
 * together with a divider view. Button clicks go through separate per-button listener classes that
 * are given the builder and the dialog.
 */
package com.fenvolio.pclass.popup;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.rentevio.core.R;

/**
 * Dialog subclass with no behaviour of its own; instances are made by Builder.create() with the
 * CustomDialog theme.
 */
public class ConfirmDialog2 extends Dialog
{
    public ConfirmDialog2(Context context, int theme)
    {
        super(context, theme);
    }
    
    /**
     * 自定义对话框
     */
    public static class Builder
    {
        /**
         * Button labels; a null label makes create() hide that button and a divider.
         */
        private String firstText;
        private String secondText;
        private String thirdText;
        private Context context;
        
        /**
         * Package-visible so the per-button click listener classes can read them through the
         * builder.
         */
        OnClickListener firstListener;
        OnClickListener secondListener;
        OnClickListener thirdListener;
        
        
        
        public Builder(Context context)
        {
            this.context = context;
        }
        
        
        public Builder setFirstButton(int firstText, OnClickListener listener)
        {
            // getText returns a CharSequence, so the cast needs a plain string resource; styled
            // text would come back as another CharSequence type and throw ClassCastException.
            this.firstText = (String) context.getText(firstText);
            this.firstListener = listener;
            return this;
        }
        
        
        
        public Builder setThirdButton(int thirdText, OnClickListener listener)
        {
            this.thirdText = (String) context.getText(thirdText);
            this.thirdListener = listener;
            return this;
        }
        
        @SuppressLint("Override")
        public ConfirmDialog2 create()
        {
            // Each button's label and listener are read once here, so every setter call must come
            // before create(); later calls don't change a dialog already built.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
            // instantiate the dialog with the custom Theme
            final ConfirmDialog2 dialog = new ConfirmDialog2(context, R.style.CustomDialog);
            View layout = inflater.inflate(R.layout.layout_dialog_confirm2, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // -----first button info------
            if (firstText != null)
            {
                ((Button) layout.findViewById(R.id.firstButton)).setText(firstText);
                // A label without a listener still shows the button, but this code attaches no
                // click handler to it.
                if (firstListener != null)
                {
                    layout.findViewById(R.id.firstButton).setOnClickListener(new FirstChoiceClickListener(this, dialog));
                }
            }
            else
            {
                // The divider is hidden along with the button so no empty row or stray separator
                // is left in the layout.
                layout.findViewById(R.id.firstButton).setVisibility(View.GONE);
                layout.findViewById(R.id.line1).setVisibility(View.GONE);
            }
            
            // -----second button info------
            if (secondText != null)
            {
                ((Button) layout.findViewById(R.id.secondButton)).setText(secondText);
                if (secondListener != null)
                {
                    layout.findViewById(R.id.secondButton).setOnClickListener(new SecondChoiceClickListener(this, dialog));
                }
            }
            else
            {
                layout.findViewById(R.id.secondButton).setVisibility(View.GONE);
                layout.findViewById(R.id.line2).setVisibility(View.GONE);
            }
            
            // ----- third button info -------
            if (thirdText != null)
            {
                ((Button) layout.findViewById(R.id.thirdButton)).setText(thirdText);
                if (thirdListener != null)
                {
                    layout.findViewById(R.id.thirdButton).setOnClickListener(new ThirdChoiceClickListener(this, dialog));
                }
            }
            else
            {
                layout.findViewById(R.id.thirdButton).setVisibility(View.GONE);
                layout.findViewById(R.id.line2).setVisibility(View.GONE);
            }
            
            
            dialog.setContentView(layout);
            // Touching outside or pressing back cancels the dialog without going through any of
            // the button listeners.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            return dialog;
        }
        
    }
}
