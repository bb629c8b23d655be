package com.fenvolio.pclass.popup;

import android.view.View;

class HideViewRunnable implements Runnable
{
    final UserJoinRunnable owner;
    
    HideViewRunnable(UserJoinRunnable owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void run()
    {
        // Hides the animation and resets answered, so a new answer can be shown.
        owner.owner.host.host.animation.setVisibility(View.GONE);
        owner.owner.host.host.answered = false;
    }
}
