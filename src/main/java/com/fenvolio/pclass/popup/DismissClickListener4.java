/*
 * Click handler that dismisses the popup window of the ResultPopup it belongs to.
 */
package com.fenvolio.pclass.popup;

import android.view.View;

class DismissClickListener4 implements View.OnClickListener
{
    final ResultPopup owner;
    
    DismissClickListener4(ResultPopup owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v)
    {
        owner.popup.dismiss();
    }
}
