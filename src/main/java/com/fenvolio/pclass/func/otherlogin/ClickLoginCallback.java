package com.fenvolio.pclass.func.otherlogin;

import com.fenvolio.pclass.session.CompletionListener;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ClickLoginCallback implements CompletionListener {
    final LoginClickListener listener;

    ClickLoginCallback(LoginClickListener loginClickListener) {
        this.listener = loginClickListener;
    }

    @Override
    public void onError(@NotNull final Exception e) {
        Intrinsics.checkParameterIsNotNull(e, "e");
    }

    @Override
    public void onComplete() {
        OtherLoginActivity.getPresenter(this.listener.activity).loadView();
    }
}
