/*
 * Completion listener used by IdentityLoginCallback. On success it requests the protocol config
 * for the first identity's jid and gives that call to the view. On error it passes the exception
 * to LoginRequestCallback.onFailure with a null request.
 */
package com.fenvolio.pclass.func.otherlogin;

import com.fenvolio.pclass.session.CompletionListener;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ViewUpdateCallback implements CompletionListener {
    final IdentityLoginCallback parent;

    ViewUpdateCallback(IdentityLoginCallback identityLoginCallback) {
        this.parent = identityLoginCallback;
    }

    @Override
    public void onError(@NotNull Exception e) {
        Intrinsics.checkParameterIsNotNull(e, "e");
        this.parent.parent.onFailure(null, e);
    }

    @Override
    public void onComplete() {
        OtherLoginPresenter2.getView(this.parent.parent.presenter).showProtocolRequest(this.parent.parent.presenter.fetchProtocolConfig(this.parent.jid));
    }
}
