/*
 * Completion listener that calls navigateToStart on the presenter when the awaited work completes.
 */
package com.fenvolio.pclass.func.otherlogin;

import com.fenvolio.pclass.session.CompletionListener;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class StartScreenCallback implements CompletionListener {
    final OtherLoginPresenter2 presenter;

    StartScreenCallback(OtherLoginPresenter2 otherLoginPresenter2) {
        this.presenter = otherLoginPresenter2;
    }

    @Override
    public void onError(@NotNull Exception e) {
        // Only rejects a null exception; the error itself is not acted on.
        Intrinsics.checkParameterIsNotNull(e, "e");
    }

    @Override
    public void onComplete() {
        this.presenter.navigateToStart();
    }
}
