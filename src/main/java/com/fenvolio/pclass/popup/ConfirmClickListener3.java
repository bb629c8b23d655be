package com.fenvolio.pclass.popup;

import android.view.View;

class ConfirmClickListener3 implements View.OnClickListener
{
    final RaceAnswerPopup owner;
    
    ConfirmClickListener3(RaceAnswerPopup owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v)
    {
        // Set before dismiss, so the flag already holds true while the popup closes.
        owner.finished = true;
        owner.popup.dismiss();
    }
}
