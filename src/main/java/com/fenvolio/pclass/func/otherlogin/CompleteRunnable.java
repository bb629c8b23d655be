package com.fenvolio.pclass.func.otherlogin;

final class CompleteRunnable implements Runnable {
    final LoginThread loginThread;

    CompleteRunnable(LoginThread loginThread) {
        this.loginThread = loginThread;
    }

    @Override
    public final void run() {
        OtherLoginPresenter2.getView(this.loginThread.presenter).setUpViews();
        this.loginThread.callback.onComplete();
    }
}
