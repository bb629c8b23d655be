/*
 * Completion listener that asks the presenter of the ExitClickListener's activity to open the
 * login screen once the work it waits on completes.
 */
package com.fenvolio.pclass.func.otherlogin;

import com.fenvolio.pclass.session.CompletionListener;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class OpenLoginScreenCallback implements CompletionListener {
    final ExitClickListener listener;

    OpenLoginScreenCallback(ExitClickListener exitClickListener) {
        this.listener = exitClickListener;
    }

    @Override
    public void onError(@NotNull final Exception e) {
        // Rejects a null exception; a non-null error is otherwise ignored.
        Intrinsics.checkParameterIsNotNull(e, "e");
    }

    @Override
    public void onComplete() {
        OtherLoginActivity.getPresenter(this.listener.activity).openLoginScreen();
    }
}
