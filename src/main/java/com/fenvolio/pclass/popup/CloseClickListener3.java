package com.fenvolio.pclass.popup;

import android.view.View;

class CloseClickListener3 implements View.OnClickListener
{
    final GridPopup owner;
    
    CloseClickListener3(GridPopup owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v)
    {
        // Closes the grid popup and changes no other state.
        owner.popup.dismiss();
    }
}
