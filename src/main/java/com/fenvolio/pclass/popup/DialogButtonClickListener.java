/*
 * Click handler for the MessageDialog2 cancel button that passes the click to the builder's
 * DialogInterface listener, with the dialog and a which value of 0.
 */
package com.fenvolio.pclass.popup;

import android.view.View;

class DialogButtonClickListener implements View.OnClickListener
{
    final MessageDialog2.Builder builder;
    
    final MessageDialog2 dialog;
    
    DialogButtonClickListener(MessageDialog2.Builder builder, MessageDialog2 dialog)
    {
        this.builder = builder;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v)
    {
        builder.listener.onClick(dialog, 0);
    }
}
