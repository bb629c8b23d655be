/*
 * Click handler that awards a score to the user held by the UserJoinRunnable, through the
 * RaceAnswerPopup three owner links up, and then shows a loading dialog on that popup's activity.
 */
package com.fenvolio.pclass.popup;

import android.view.View;

import com.obvivan.tools.debounce.ClickDebouncer;

class InviteClickListener implements View.OnClickListener
{
    final UserJoinRunnable owner;
    
    InviteClickListener(UserJoinRunnable owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v)
    {
        ClickDebouncer.disableTemporarily(v);
        owner.owner.owner.owner.awardScore(owner.user.getJid(), owner.user.getUserName());
        
        LoadingDialogHelper.showLoading(owner.owner.owner.owner.activity);
    }
}
