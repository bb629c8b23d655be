/*
 * Confirm-button handler for MessageDialog2 that puts the button into a disabled downloading state
 * and then hands the final text view to the builder's ViewCallback.
 */
package com.fenvolio.pclass.popup;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

class DownloadClickListener implements View.OnClickListener
{
    final MessageDialog2.Builder builder;
    
    final Button button;
    
    final TextView view;
    
    DownloadClickListener(MessageDialog2.Builder builder, Button button, TextView view)
    {
        this.builder = builder;
        this.button = button;
        this.view = view;
    }
    
    @Override
    public void onClick(View v)
    {
        button.setText("下载中...");
        // Disabling the button before the callback runs blocks repeat taps; nothing in this class
        // enables it again.
        button.setEnabled(false);
        builder.callback.onViewReady(view);
    }
}
