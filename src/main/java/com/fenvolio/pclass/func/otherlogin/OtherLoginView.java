package com.fenvolio.pclass.func.otherlogin;

import com.obvivan.tools.http.okHttp.request.RequestCall;
import com.fenvolio.pclass.base.ActivityView;

import org.jetbrains.annotations.Nullable;

public interface OtherLoginView extends ActivityView<OtherLoginPresenter> {
    void hideLoading();

    void showLoading();

    /** Starts the loading animation. */
    void showLoading2();

    /** Stops the loading animation. */
    void hideLoading3();

    void showProtocolRequest(@Nullable RequestCall requestCall);
}
