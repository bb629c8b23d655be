/*
 * Delayed task that dismisses the popup reached through a VoteClickListener's host, but only while
 * that popup is still showing.
 */
package com.fenvolio.pclass.popup;

class DismissRunnable2 implements Runnable
{
    
    final VoteClickListener owner;
    
    DismissRunnable2(VoteClickListener owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void run()
    {
        if (owner.host.popup.isShowing())
        {
            owner.host.popup.dismiss();
        }
    }
}
