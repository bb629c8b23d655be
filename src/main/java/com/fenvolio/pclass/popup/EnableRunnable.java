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
        // Delayed work runs also once the popup has closed, so a popup shown again starts reset;
        // it does nothing if the popup was never created.
        if (owner.owner.popup != null)
        {
            owner.button.setEnabled(true);
            // The offset grows by 8 pixels per index. For example, index 3 gives 24.
            owner.animatedView.setTranslationY(index * 8);
            owner.label.setVisibility(View.GONE);
        }
    }
}
