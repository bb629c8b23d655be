/*
 * Receives the basic-info response during getBoxInfo, parses it with Gson into a BoxInfoBean,
 * stores hostname, action filter and uuid as the bean's cloud box and passes the bean on with the
 * caller's state token. Both success and failure end in callback.onResult unless the view is
 * closing.
 */
package com.fenvolio.pclass.func.info.padinfo;

import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.fenvolio.pclass.old.http.bean.BoxInfoBean;
import com.fenvolio.pclass.old.http.bean.PadInfoBean;
import com.fenvolio.pclass.old.http.bean.PadInfoBean.CloudBox;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import org.jetbrains.annotations.Nullable;

public final class BoxInfoCallback extends StringResponseCallback {

    final PadInfoPresenter presenter;

    final PadInfoBean padInfo;

    final DataCallback<PadInfoBean> callback;

    /**
     * State token from the caller, returned untouched so the receiver can discard stale results.
     */
    final int requestId;

    BoxInfoCallback(PadInfoPresenter presenter, PadInfoBean padInfo,
                    DataCallback<PadInfoBean> callback, int requestId) {
        this.presenter = presenter;
        this.padInfo = padInfo;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onFailure(@Nullable Request request, @Nullable Exception exception) {
        if (presenter.getView().isClosing()) {
            return;
        }
        // A failed request still delivers the bean, just without a cloud box, so the chain can
        // finish.
        callback.onResult(requestId, padInfo);
    }

    @Override
    public void parseString(@Nullable String response) {
        if (presenter.getView().isClosing()) {
            return;
        }

        Gson gson = new Gson();
        BoxInfoBean boxInfoBean = gson.fromJson(response, BoxInfoBean.class);

        CloudBox cloudBox = new CloudBox(boxInfoBean.getHostname(),
                boxInfoBean.getActionfilter(), boxInfoBean.getUuid());

        padInfo.setCloudBox(cloudBox);
        callback.onResult(requestId, padInfo);
    }
}
