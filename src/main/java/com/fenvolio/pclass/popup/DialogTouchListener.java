/*
 * Touch listener for RaceAnswerPopup that returns false for every event, so it never consumes a
 * touch and normal handling goes on.
 */
package com.fenvolio.pclass.popup;

import android.view.MotionEvent;
import android.view.View;

class DialogTouchListener implements View.OnTouchListener
{
    final RaceAnswerPopup owner;
    
    DialogTouchListener(RaceAnswerPopup owner)
    {
        this.owner = owner;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return false;
    }
}
