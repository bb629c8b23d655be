/*
 * Handles the reply to an attachment upload. A result of 1 with a non-blank relative url becomes
 * an absolute http URL on the given host and is passed to the page's putImgAnswerUrl script. Any
 * other reply shows the same failure toast as a transport error.
 */
package com.fenvolio.pclass.answer;

import com.obvivan.tools.util.StringUtil;
import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.fenvolio.pclass.old.http.bean.AttachBean;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

class AttachUploadCallback4 extends StringResponseCallback {
    final AnswerFragment fragment;
    final String host;

    AttachUploadCallback4(AnswerFragment fragment, String host) {
        this.fragment = fragment;
        this.host = host;
    }

    @Override
    public void onError(Request request, Exception e) {
        ToastUtil.showShort(this.fragment.getAppContext(), R.string.http_faliure);
    }

    @Override
    public void parseString(String response) throws Exception {
        AttachBean attachBean = new Gson().fromJson(response, AttachBean.class);
        if (attachBean.getResult() == 1 && !StringUtil.isBlank(attachBean.getUrl())) {
            String url = "http://" + this.host + "/" + attachBean.getUrl();
            String urlLiteral = new Gson().toJson(url).replace("%", "\\u0025");
            this.fragment.webView.loadUrl("javascript:putImgAnswerUrl(" + urlLiteral + ")");
            return;
        }
        onError(null, null);
    }
}
