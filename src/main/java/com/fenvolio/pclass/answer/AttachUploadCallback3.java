/*
 * Handles the server's text reply to an attachment upload for AnswerMarkFragment. The reply is
 * parsed from JSON into an AttachBean, and success needs a result code of 1 and a non-blank URL.
 * On success the local file passed in is deleted.
 */
package com.fenvolio.pclass.answer;

import com.obvivan.tools.util.FileUtil2;
import com.obvivan.tools.util.StringUtil;
import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.fenvolio.pclass.old.http.bean.AttachBean;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;

class AttachUploadCallback3 extends StringResponseCallback {

    final AnswerMarkFragment fragment;
    final File file;

    AttachUploadCallback3(AnswerMarkFragment answerMarkFragment, File file) {
        this.fragment = answerMarkFragment;
        this.file = file;
    }

    @Override
    public void parseString(String response) throws Exception {
        AttachBean attachBean = new Gson().fromJson(response, AttachBean.class);
        // A failed reply routes to onFailure, whose body is empty, so the local file is kept.
        if (attachBean.getResult() != 1 || StringUtil.isBlank(attachBean.getUrl())) {
            onFailure(null, null);
        } else {
            FileUtil2.deleteFile(this.file.getAbsolutePath());
        }
    }

    @Override
    public void onFailure(Request request, Exception exc) {
    }
}
