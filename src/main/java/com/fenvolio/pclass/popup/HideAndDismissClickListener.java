/*
 * Click handler that hides the given animated view, marks the RaceAnswerPopup as not finished and
 * dismisses its popup window.
 */
package com.fenvolio.pclass.popup;

import android.view.View;

import com.obvivan.tools.debounce.ClickDebouncer;

class HideAndDismissClickListener implements View.OnClickListener
{
    final RaceAnswerPopup owner;
    
    final View view;
    
    HideAndDismissClickListener(RaceAnswerPopup owner, View animatedView)
    {
        this.owner = owner;
        this.view = animatedView;
    }
    
    @Override
    public void onClick(View v)
    {
        // ClickDebouncer briefly disables the tapped view so rapid repeat taps don't run this
        // again.
        ClickDebouncer.disableTemporarily(v);
        view.setVisibility(View.GONE);
        owner.finished = false;
        owner.popup.dismiss();
    }
}
