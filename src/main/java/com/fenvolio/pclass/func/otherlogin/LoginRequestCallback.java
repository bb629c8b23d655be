/*
 * Handles the login response for OtherLoginPresenter2: the JSON string is parsed into a LoginBean,
 * and the result code picks the next step. Result 1 passes an IdentityLoginCallback to the
 * presenter's handleIdentity. Result 10001 resets the views and passes the raw text to
 * showResponse. Any other code resets the views and shows the server's message. The username and
 * password are kept here so that IdentityLoginCallback can read them.
 */
package com.fenvolio.pclass.func.otherlogin;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.popup.TopPopup;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.fenvolio.pclass.old.http.bean.LoginBean;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nullable;

public final class LoginRequestCallback extends StringResponseCallback {
    final OtherLoginPresenter2 presenter;
    final String username;
    final String password;

    LoginRequestCallback(OtherLoginPresenter2 otherLoginPresenter2, String username, String password) {
        this.presenter = otherLoginPresenter2;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onFailure(@Nullable Request request, @Nullable Exception e) {
        Logger.logError("login: " + e);
        // A failure whose text contains "Canceled", matched case-sensitively, is only logged. Any
        // other failure resets the views and shows the login_fail popup, including a null
        // exception, which prints as "null". ViewUpdateCallback also sends its errors here, with a
        // null request.
        if (!StringsKt.contains(String.valueOf(e), "Canceled", false)) {
            OtherLoginPresenter2.getView(this.presenter).setUpViews();
            TopPopup popup = new TopPopup(OtherLoginPresenter2.getView(this.presenter).getActivity().getApplicationContext());
            popup.setImageRes(R.drawable.ic_toast_wran);
            popup.setTextRes(R.string.login_fail);
            popup.showDelayed(OtherLoginPresenter2.getView(this.presenter).getActivity());
        }
    }

    @Override
    public void parseString(@Nullable String responseString) {
        LoginBean loginBean = new Gson().fromJson(responseString, LoginBean.class);
        Intrinsics.checkExpressionValueIsNotNull(loginBean, "loginBean");
        switch (loginBean.getResult()) {
            case 1:
                LoginBean.LoginBeanData data = loginBean.getData();
                Intrinsics.checkExpressionValueIsNotNull(data, "loginBean.data");
                // When there are several identities only the first is used: its jid goes into the
                // callback, and the whole bean is kept for later.
                if (data.getIdentityList().size() >= 1) {
                    LoginBean.LoginBeanData data2 = loginBean.getData();
                    Intrinsics.checkExpressionValueIsNotNull(data2, "loginBean.data");
                    LoginBean.LoginBeanIdentity loginBeanIdentity = data2.getIdentityList().get(0);
                    Intrinsics.checkExpressionValueIsNotNull(loginBeanIdentity, "loginBean.data.identityList[0]");
                    this.presenter.handleIdentity(new IdentityLoginCallback(this, loginBean, loginBeanIdentity.getJid()));
                    return;
                }
                throw new NullPointerException();
            case 10001:
                OtherLoginPresenter2.getView(this.presenter).setUpViews();
                // Unlike result 1, this branch forwards the raw response text rather than the
                // parsed bean.
                if (responseString != null) {
                    this.presenter.showResponse(responseString);
                    return;
                }
                Intrinsics.throwNpe();
                throw null;
            default:
                OtherLoginPresenter2.getView(this.presenter).setUpViews();
                TopPopup popup = new TopPopup(OtherLoginPresenter2.getView(this.presenter).getActivity().getApplicationContext());
                popup.setImageRes(R.drawable.ic_toast_wran);
                popup.setText(loginBean.getMsg());
                popup.showDelayed(OtherLoginPresenter2.getView(this.presenter).getActivity());
                return;
        }
    }
}
