package com.fenvolio.pclass.popup;

import android.view.View;

class RetryClickListener2 implements View.OnClickListener
{
    final GridPopup owner;
    
    RetryClickListener2(GridPopup owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v)
    {
        // Retries through the option adapter. The popup stays open.
        owner.optionAdapter.removeLast();
    }
}
