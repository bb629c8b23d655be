/*
 * Completion listener that, once the identity step succeeds, saves the credentials and starts the
 * session with the first identity from the login response, then continues through a
 * ViewUpdateCallback. It reads the username, password and presenter from the parent
 * LoginRequestCallback, and it keeps the parsed LoginBean and the jid of that first identity.
 */
package com.fenvolio.pclass.func.otherlogin;

import com.fenvolio.pclass.session.CompletionListener;
import com.fenvolio.pclass.old.http.bean.LoginBean;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class IdentityLoginCallback implements CompletionListener {
    final LoginBean loginBean;
    final LoginRequestCallback parent;
    final String jid;

    IdentityLoginCallback(LoginRequestCallback loginRequestCallback, LoginBean loginBean, String jid) {
        this.parent = loginRequestCallback;
        this.loginBean = loginBean;
        this.jid = jid;
    }

    @Override
    public void onError(@NotNull Exception e) {
        Intrinsics.checkParameterIsNotNull(e, "e");
    }

    @Override
    public void onComplete() {
        LoginBean loginBean = this.loginBean;
        Intrinsics.checkExpressionValueIsNotNull(loginBean, "loginBean");
        LoginBean.LoginBeanData data = loginBean.getData();
        Intrinsics.checkExpressionValueIsNotNull(data, "loginBean.data");
        // Index 0 is the same identity whose jid was stored in this object.
        LoginBean.LoginBeanIdentity loginBeanIdentity = data.getIdentityList().get(0);
        Intrinsics.checkExpressionValueIsNotNull(loginBeanIdentity, "loginBean.data.identityList[0]");
        this.parent.presenter.saveAndEnter(this.parent.username, this.parent.password, loginBeanIdentity, new ViewUpdateCallback(this));
    }
}
