/*
 * Handles the server reply to a question photo upload. The JSON reply is parsed into an
 * AttachBean. When its result is 1 and its url is not blank, an http address built from the host
 * and that url goes to the fragment's submitQuestion. Any other reply takes the network-failure
 * path: a net_error toast, a hidden pick panel and a re-enabled popup view.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.util.StringUtil;
import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.fenvolio.pclass.old.http.bean.AttachBean;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

class AttachUploadCallback2 extends StringResponseCallback {

    final QuestionPhotoFragment fragment;

    final String host;

    AttachUploadCallback2(QuestionPhotoFragment fragment, String host) {
        this.fragment = fragment;
        this.host = host;
    }

    @Override
    public void onFailure(Request request, Exception e) {
        ToastUtil.showShort(fragment.getAppContext(), R.string.net_error);
        fragment.pickPanel.setVisibility(View.GONE);
        fragment.popupView.setEnabled(true);
    }

    @Override
    public void parseString(String response) throws Exception {
        AttachBean attachBean = new Gson().fromJson(response, AttachBean.class);
        if (attachBean.getResult() == 1 && !StringUtil.isBlank(attachBean.getUrl())) {
            fragment.submitQuestion("http://" + host + "/" + attachBean.getUrl());
        } else {
            // A rejected reply reuses onFailure with null arguments, which is fine because
            // onFailure reads neither of them.
            onFailure(null, null);
        }
    }
}
