/*
 * Clears the local session on this worker thread. Then, only if the presenter's view is not
 * closing, it posts a CompleteRunnable holding this thread to the main looper.
 */
package com.fenvolio.pclass.func.otherlogin;

import android.os.Handler;
import android.os.Looper;

import com.fenvolio.pclass.session.CompletionListener;
import com.fenvolio.pclass.session.SessionManager;

public final class ClearSessionThread extends Thread {
    final CompletionListener callback;
    final OtherLoginPresenter2 presenter;

    ClearSessionThread(OtherLoginPresenter2 otherLoginPresenter2, CompletionListener completionListener) {
        this.presenter = otherLoginPresenter2;
        this.callback = completionListener;
    }

    @Override
    public void run() {
        // The view's activity is passed as both arguments to clearLocalSession.
        SessionManager.clearLocalSession(OtherLoginPresenter2.getView(this.presenter).getActivity(), OtherLoginPresenter2.getView(this.presenter).getActivity());
        if (!OtherLoginPresenter2.getView(this.presenter).isClosing()) {
            // A Handler on the main looper moves the follow-up step from this worker thread onto
            // the UI thread.
            new Handler(Looper.getMainLooper()).post(new CompleteRunnable(this));
        }
    }
}
