package com.fenvolio.pclass.answer;

import android.os.Handler;
import android.view.View;

/**
 * Listener for click event
 * Disables the view, shows the push status, sends the notice and posts a delayed task
 */
class ClickDelayListener implements View.OnClickListener
{
    final AnswerStatFragment owner;

    ClickDelayListener(AnswerStatFragment answerStatFragment)
    {
        owner = answerStatFragment;
    }

    public void onClick(View view)
    {
        owner.overAnswerView.setEnabled(false);
        owner.pushStatusView.setVisibility(View.VISIBLE);
        owner.sendRightAnswerNotice();
        (new Handler()).postDelayed(new ShowButtonRunnable(this), 1500L);
    }
}
