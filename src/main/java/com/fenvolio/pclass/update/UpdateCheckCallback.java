/*
 * Connects the version request to UpdateChecker. A failed request passes null to handleUpdate, and
 * a response string is parsed by Gson into AppUpdateCheckBean and handed over.
 */
package com.fenvolio.pclass.update;

import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.fenvolio.pclass.old.http.bean.AppUpdateCheckBean;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

/**
 * Request Callback
 */
class UpdateCheckCallback extends StringResponseCallback {

    final UpdateChecker owner;

    UpdateCheckCallback(UpdateChecker updatechecker) {
        owner = updatechecker;
    }

    @Override
    public void onFailure(Request request, Exception exception) {
        owner.handleUpdate(null);
    }

    @Override
    public void parseString(String s) throws Exception {
        owner.handleUpdate(new Gson().fromJson(s, AppUpdateCheckBean.class));
    }
}
