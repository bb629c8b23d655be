package com.fenvolio.pclass.popup;

import android.view.View;

class AddOptionClickListener implements View.OnClickListener
{
    final GridPopup owner;
    
    AddOptionClickListener(GridPopup owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v)
    {
        // Adds one option, up to the adapter's cap. The popup stays open.
        owner.optionAdapter.addItem();
    }
}
