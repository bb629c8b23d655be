/*
 * View contract for this package's login screen, extending ActivityView with view setup, binding,
 * the loading animation and a hook that receives a possibly null RequestCall.
 */
package com.fenvolio.pclass.func.otherlogin;

import com.obvivan.tools.http.okHttp.request.RequestCall;
import com.fenvolio.pclass.base.ActivityView;

import org.jetbrains.annotations.Nullable;

public interface OtherLoginView extends ActivityView<OtherLoginPresenter> {
    void setUpViews();

    void bindViews();

    /** Starts the loading animation. */
    void startLoadingAnimation();

    /** Stops the loading animation. */
    void stopLoadingAnimation();

    void showProtocolRequest(@Nullable RequestCall requestCall);
}
