/*
 * Delayed task that makes the ScoreClickListener's label visible, but only while its owner's popup
 * exists and is showing.
 */
package com.fenvolio.pclass.popup;

import android.view.View;

class ShowViewRunnable implements Runnable
{
    final ScoreClickListener owner;
    
    ShowViewRunnable(ScoreClickListener owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void run()
    {
        if (owner.owner.popup != null && owner.owner.popup.isShowing())
        {
            owner.label.setVisibility(View.VISIBLE);
        }
    }
}
