/*
 * Completion listener that, on success, logs in with the stored name and with a password read from
 * a shared holder. It hands the resulting RequestCall, which may be null, to the view's
 * showProtocolRequest.
 */
package com.fenvolio.pclass.func.otherlogin;

import com.fenvolio.pclass.session.CompletionListener;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import org.jetbrains.annotations.NotNull;

public final class NameLoginCallback implements CompletionListener {
    final String name;
    final OtherLoginPresenter2 presenter;
    final Ref.ObjectRef passwordRef;

    NameLoginCallback(OtherLoginPresenter2 otherLoginPresenter2, String name, Ref.ObjectRef objectRef) {
        this.presenter = otherLoginPresenter2;
        this.name = name;
        this.passwordRef = objectRef;
    }

    @Override
    public void onError(@NotNull Exception e) {
        Intrinsics.checkParameterIsNotNull(e, "e");
    }

    @Override
    public void onComplete() {
        OtherLoginView view = OtherLoginPresenter2.getView(this.presenter);
        String name = this.name;
        Intrinsics.checkExpressionValueIsNotNull(name, "name");
        // The password is read from the ObjectRef only when onComplete runs, so whatever element
        // the holder has at that moment is the value used.
        String pwd = (String) this.passwordRef.element;
        Intrinsics.checkExpressionValueIsNotNull(pwd, "pwd");
        view.showProtocolRequest(this.presenter.loginWithCredentials(name, pwd));
    }
}
