/*
 * Handles the reply to a file upload by parsing it as JSON into an AttachBean. The local file is
 * deleted only when the result is 1 and the URL is not blank. Any other reply goes to onFailure,
 * which does nothing, so the file stays where it is.
 */
package com.fenvolio.pclass.answer;

import com.obvivan.tools.util.FileUtil2;
import com.obvivan.tools.util.StringUtil;
import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.fenvolio.pclass.old.http.bean.AttachBean;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;

class AttachResultCallback extends StringResponseCallback {
    final AnswerUploadThread owner;
    final File file;

    AttachResultCallback(AnswerUploadThread answerUploadThread, File file) {
        owner = answerUploadThread;
        this.file = file;
    }

    @Override
    public void parseString(String response) throws Exception {
        AttachBean attachBean = new Gson().fromJson(response, AttachBean.class);
        if (attachBean.getResult() == 1 && !StringUtil.isBlank(attachBean.getUrl())) {
            FileUtil2.deleteFile(file.getAbsolutePath());
        } else {
            // An unsuccessful reply takes the same path as a request error and is dropped.
            onFailure(null, null);
        }
    }

    // Failures are ignored.
    @Override
    public void onFailure(Request request, Exception e) {
    }
}
