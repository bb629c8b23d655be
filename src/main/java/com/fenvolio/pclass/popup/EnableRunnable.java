package com.fenvolio.pclass.popup;

import android.view.View;

class EnableRunnable implements Runnable
{
    final ScoreClickListener owner;
    
    final int index;
    
    EnableRunnable(ScoreClickListener owner, int index)
    {
        this.owner = owner;
        this.index = index;
    }
    
    @Override
    public void run()
    {
        // Delayed work does nothing once the popup has closed or was never created.
        if (owner.owner.popup != null && owner.owner.popup.isShowing())
        {
            owner.button.setEnabled(true);
            // The offset grows by 8 pixels per index. For example, index 3 gives 24.
            owner.animatedView.setTranslationY(index * 8);
            owner.label.setVisibility(View.GONE);
        }
    }
}
