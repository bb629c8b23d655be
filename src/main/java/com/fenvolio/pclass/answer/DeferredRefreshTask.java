/*
 * Delayed task that enables the mark button, but only while the fragment is still waiting for an
 * answer and is still added.
 */
package com.fenvolio.pclass.answer;

/**
 * 等待答案时启用下一步按钮
 */
class DeferredRefreshTask
    implements Runnable
{
    final WbAnswerFragment owner;

    DeferredRefreshTask(WbAnswerFragment wbanswerfragment)
	{
        owner = wbanswerfragment;
    }

    public void run()
    {
        if (owner.answerPending && owner.isAdded())
            owner.enableMarkButton();
    }
}
