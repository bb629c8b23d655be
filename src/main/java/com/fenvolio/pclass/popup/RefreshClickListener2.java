package com.fenvolio.pclass.popup;

import android.view.View;

class RefreshClickListener2 implements View.OnClickListener
{
    final GridPopup owner;
    
    RefreshClickListener2(GridPopup owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v)
    {
        // Reloads the options. The popup stays open.
        owner.optionAdapter.addItem();
    }
}
