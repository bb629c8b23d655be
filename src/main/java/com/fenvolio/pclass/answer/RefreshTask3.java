/*
 * Runnable that reloads data from cache on the fragment reached through the owner chain.
 */
package com.fenvolio.pclass.answer;

/**
 * 刷新
 */
class RefreshTask3
    implements Runnable
{
    final RetryRunnable owner;

    RefreshTask3(RetryRunnable retryrunnable)
	{
        owner = retryrunnable;
    }

    public void run()
    {
        owner.owner.owner.loadFromCache();
    }
}
