/*
 * Reloads the classmate list on ClassmateFragment, reaching the fragment through
 * DelayedRetryRunnable and its SampleUserCallback.
 */
package com.fenvolio.pclass.answer;

class DelayedRefreshTask implements Runnable {

    final DelayedRetryRunnable retryTask;

    DelayedRefreshTask(DelayedRetryRunnable delayedRetryRunnable) {
        this.retryTask = delayedRetryRunnable;
    }

    @Override
    public void run() {
        this.retryTask.userCallback.fragment.loadClassmates();
    }
}
