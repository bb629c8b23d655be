/*
 * Response handler that parses a NewDataBean; on result 1 it stores the class ids under
 * "user_classes" and then calls the listener it was given. Result 10001 resets the views and
 * forwards the raw response to the presenter's showResponse. Any other result resets the views and
 * shows the server's message in a warning popup. Transport failures follow the same Canceled rule
 * as the other login callbacks in this package.
 */
package com.fenvolio.pclass.func.otherlogin;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.obvivan.tools.popup.TopPopup;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.fenvolio.pclass.session.CompletionListener;
import com.fenvolio.pclass.old.http.bean.NewDataBean;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nullable;

public final class NewLoginCallback extends StringResponseCallback {
    final OtherLoginPresenter2 presenter;
    final CompletionListener callback;

    NewLoginCallback(OtherLoginPresenter2 otherLoginPresenter2, CompletionListener completionListener) {
        this.presenter = otherLoginPresenter2;
        this.callback = completionListener;
    }

    @Override
    public void onFailure(@Nullable Request request, @Nullable Exception e) {
        Logger.logError("login: " + e);
        // A failure whose text contains "Canceled" is only logged: the views are not reset and no
        // popup appears.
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
        NewDataBean loginBean = new Gson().fromJson(responseString, NewDataBean.class);
        Intrinsics.checkExpressionValueIsNotNull(loginBean, "loginBean");
        switch (loginBean.getResult()) {
            case 1:
                // This branch does not call setUpViews; once the class ids are saved, the listener
                // alone decides what happens next.
                Context applicationContext = OtherLoginPresenter2.getView(this.presenter).getActivity().getApplicationContext();
                NewDataBean.NewDataData data = loginBean.getData();
                Intrinsics.checkExpressionValueIsNotNull(data, "loginBean.data");
                SpUtil.putString(applicationContext, "user_classes", data.getClassIds());
                this.callback.onComplete();
                return;
            case 10001:
                OtherLoginPresenter2.getView(this.presenter).setUpViews();
                if (responseString != null) {
                    this.presenter.showResponse(responseString);
                    return;
                }
                Intrinsics.throwNpe();
                throw null;
            default:
                // Any code other than 1 and 10001, for example 0, lands here, and the popup shows
                // loginBean.getMsg() as its text.
                OtherLoginPresenter2.getView(this.presenter).setUpViews();
                TopPopup popup = new TopPopup(OtherLoginPresenter2.getView(this.presenter).getActivity().getApplicationContext());
                popup.setImageRes(R.drawable.ic_toast_wran);
                popup.setText(loginBean.getMsg());
                popup.showDelayed(OtherLoginPresenter2.getView(this.presenter).getActivity());
                return;
        }
    }
}
