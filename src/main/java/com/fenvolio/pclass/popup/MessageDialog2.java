/*
 * Builds a themed message dialog with an optional title, a message, a confirm button and an
 * optional cancel button. The builder holds the title, the message, a DialogInterface listener and
 * a ViewCallback. createWithButtonText inflates the layout, and whether a listener is set decides
 * if the cancel button is shown and wired. The confirm button gets a listener that switches it to
 * a downloading state and hands the finalBtn text view to the ViewCallback.
 */
package com.fenvolio.pclass.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obvivan.tools.util.StringUtil;
import com.rentevio.core.R;

public class MessageDialog2 extends Dialog
{
    public MessageDialog2(Context context, int theme)
    {
        super(context, theme);
    }
    
    /**
     * 自定义对话框
     */
    public static class Builder
    {
        private  String title;
        private String                             message;
        private Activity                                 activity;
        /**
         * Package-visible so DialogButtonClickListener and DownloadClickListener can read them
         * through the builder.
         */
        DialogInterface.OnClickListener listener;
        ViewCallback callback;
        public Builder(Activity context)
        {
            this.activity = context;
        }
        
        public Builder setTitle(String title)
        {
            this.title = title;
            return this;
        }
        
        public Builder setClickListener(DialogInterface.OnClickListener listener)
        {
            this.listener = listener;
            return this;
        }
        
        public Builder setMessage(String message)
        {
            this.message = message;
            return this;
        }
        
        public Builder setCallback(ViewCallback callback)
        {
            this.callback = callback;
            return this;
        }
        
        public MessageDialog2 create()
        {
            // A null button text keeps the confirm button's label from the layout.
            return createWithButtonText(null);
        }
        
        @SuppressLint("Override")
        public MessageDialog2 createWithButtonText(String buttonText)
        {
            LayoutInflater inflater = (LayoutInflater) this.activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // instantiate the dialog with the custom Theme
            final MessageDialog2 dialog = new MessageDialog2(activity, R.style.CustomDialog);
            View layout = inflater.inflate(R.layout.dialog_message, null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            
            // When StringUtil.isBlank reports the title blank, the title view is hidden instead of
            // being left empty.
            if (StringUtil.isBlank(title)) {
                layout.findViewById(R.id.title).setVisibility(View.GONE);
            } else {
                ((TextView) layout.findViewById(R.id.title)).setText(title);
            }

            ((TextView) layout.findViewById(R.id.message)).setText(message);
            
            final Button confirmBtn = (Button) layout.findViewById(R.id.confirmBtn);
            final Button cancelBtn  = (Button) layout.findViewById(R.id.cancelBtn);
            final TextView finalBtn  = (TextView) layout.findViewById(R.id.finalBtn);
            if (buttonText != null) {
                confirmBtn.setText(buttonText);
            }
            // With no listener the dialog has one button: the cancel button and the buttons view
            // are hidden, and the confirm button gets the orange bottom background.
            if (listener != null)
            {
                cancelBtn.setOnClickListener(new DialogButtonClickListener(this, dialog));
            }
            else
            {
                cancelBtn.setVisibility(View.GONE);
                layout.findViewById(R.id.buttons).setVisibility(View.GONE);
                confirmBtn.setBackgroundResource(R.drawable.bg_btn_orange_bottom);
            }
            
            // The confirm button is wired even when no callback is set; DownloadClickListener
            // dereferences builder.callback on click, so setCallback must be called before the
            // button is tapped.
            confirmBtn.setOnClickListener(new DownloadClickListener(this, confirmBtn, finalBtn));
            
            dialog.setContentView(layout);
            return dialog;
        }
        
        
    }
    
        /**
         * Receives the finalBtn text view when confirm is tapped, after the button has switched to
         * its downloading state.
         */
        public interface ViewCallback{
            public void onViewReady(TextView tv);
        }
    
    
}
