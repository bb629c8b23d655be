/*
 * Touch listener for GridPopup that returns false for every event, so it never consumes a touch
 * and other handlers still get it.
 */
package com.fenvolio.pclass.popup;

import android.view.MotionEvent;
import android.view.View;

/**
 * GridPopup的onTouch事件
 */
class SheetTouchListener implements View.OnTouchListener
{
    final GridPopup owner;
    
    SheetTouchListener(GridPopup owner)
    {
        this.owner = owner;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return false;
    }
}
