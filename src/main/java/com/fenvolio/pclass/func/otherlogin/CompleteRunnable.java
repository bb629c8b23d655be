package com.fenvolio.pclass.func.otherlogin;

final class CompleteRunnable implements Runnable {
    final LoginThread loginThread;

    CompleteRunnable(LoginThread loginThread2) {
        this.loginThread = loginThread2;
    }

    @Override
    public final void run() {
        OtherLoginPresenter2.getView(this.loginThread.presenter).setUpViews();
        this.loginThread.callback.onComplete();
    }
}
