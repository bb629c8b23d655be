/*
 * Handles the server's reply to an attachment upload. The JSON string is parsed with Gson into an
 * AttachBean, and the local copy held in file is deleted only after the upload is confirmed.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.old.http.bean.AttachBean;
import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.obvivan.tools.util.FileUtil2;
import com.obvivan.tools.util.StringUtil;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;

class AttachUploadCallback6 extends StringResponseCallback {
    final WbAnswerFragment owner;
    final File file;

    AttachUploadCallback6(WbAnswerFragment owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void parseString(String json) throws Exception {
        AttachBean bean = new Gson().fromJson(json, AttachBean.class);
        // Success needs both result 1 and a non-blank url. Otherwise onFailure runs, which is
        // empty here, so the local file stays on disk.
        if (bean.getResult() == 1 && !StringUtil.isBlank(bean.getUrl())) {
            FileUtil2.deleteFile(file.getAbsolutePath());
        } else {
            onFailure(null, null);
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {

    }
}
