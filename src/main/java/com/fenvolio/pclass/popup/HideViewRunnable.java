/*
 * Task that hides the animation view of the RaceAnswerPopup three owner links up and clears its
 * answered flag.
 */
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
        owner.owner.owner.owner.animation.setVisibility(View.GONE);
        owner.owner.owner.owner.answered = false;
    }
}
