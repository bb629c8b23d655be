/*
 * Runs the presenter's logout-and-go-to-login step when posted to run later by TimeCheckCallback.
 */
package com.fenvolio.pclass.func.rejoinpclass;

final class DelayedLogoutRunnable implements Runnable {

    final TimeCheckCallback parent;

    DelayedLogoutRunnable(TimeCheckCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        this.parent.presenter.logoutAndNavigateToLogin();
    }
}
