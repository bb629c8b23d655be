/*
 * Runnable that sets firstLoad back to true on the object that owns the answer click listener.
 */
package com.fenvolio.pclass.answer;

/**
 * 将标记置为 true
 */
class ResetFlagTask
    implements Runnable
{
    final AnswerClickListener owner;

    ResetFlagTask(AnswerClickListener answerclicklistener)
	{
        owner = answerclicklistener;
    }

    public void run()
    {
        owner.owner.firstLoad = true;
    }
}
