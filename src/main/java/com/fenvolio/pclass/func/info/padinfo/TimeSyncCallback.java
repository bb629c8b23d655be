/*
 * Completes the base-info step: parses the server-time response with Gson and sets the bean's time
 * to the local clock minus the server time when the result field is 1, or 0 otherwise, then
 * returns the bean with the caller's state token. A failed request also sets 0 and still delivers
 * the bean.
 */
package com.fenvolio.pclass.func.info.padinfo;

import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.fenvolio.pclass.old.http.bean.PadInfoBean.BaseInfo;
import com.fenvolio.pclass.old.http.bean.TimeBean;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import org.jetbrains.annotations.Nullable;

public final class TimeSyncCallback extends StringResponseCallback {

    final PadInfoPresenter presenter;

    final BaseInfo baseInfo;

    final DataCallback<BaseInfo> callback;

    final int requestId;

    TimeSyncCallback(PadInfoPresenter presenter, BaseInfo baseInfo,
                     DataCallback<BaseInfo> callback, int requestId) {
        this.presenter = presenter;
        this.baseInfo = baseInfo;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onFailure(@Nullable Request request, @Nullable Exception exception) {
        if (presenter.getView().isClosing()) {
            return;
        }
        baseInfo.setTime(0);
        callback.onResult(requestId, baseInfo);
    }

    @Override
    public void parseString(@Nullable String response) {
        if (presenter.getView().isClosing()) {
            return;
        }

        Gson gson = new Gson();
        TimeBean timeBean = gson.fromJson(response, TimeBean.class);

        if (timeBean.getResult() == 1) {
            // Example: local 1700 and cloud 1200 give 500; a local clock behind the server gives a
            // negative value.
            baseInfo.setTime(System.currentTimeMillis() - timeBean.getData().getCloudNowTime());
        } else {
            baseInfo.setTime(0);
        }
        callback.onResult(requestId, baseInfo);

    }
}
