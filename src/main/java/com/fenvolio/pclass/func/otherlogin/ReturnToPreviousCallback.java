/*
 * Completion listener that sends the presenter back to the previous screen, or to the start, once
 * the awaited work completes.
 */
package com.fenvolio.pclass.func.otherlogin;

import com.fenvolio.pclass.session.CompletionListener;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ReturnToPreviousCallback implements CompletionListener {
    final OtherLoginPresenter2 presenter;

    ReturnToPreviousCallback(OtherLoginPresenter2 otherLoginPresenter2) {
        this.presenter = otherLoginPresenter2;
    }

    @Override
    public void onError(@NotNull Exception e) {
        // A null exception throws; any other error is ignored.
        Intrinsics.checkParameterIsNotNull(e, "e");
    }

    @Override
    public void onComplete() {
        this.presenter.returnToPreviousOrStart();
    }
}
