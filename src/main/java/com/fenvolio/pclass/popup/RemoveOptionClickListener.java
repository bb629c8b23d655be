package com.fenvolio.pclass.popup;

import android.view.View;

class RemoveOptionClickListener implements View.OnClickListener
{
    final GridPopup owner;
    
    RemoveOptionClickListener(GridPopup owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v)
    {
        // Removes the last option, keeping at least two. The popup stays open.
        owner.optionAdapter.removeLast();
    }
}
