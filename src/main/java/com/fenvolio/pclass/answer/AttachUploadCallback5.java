/*
 * Parses an upload response into AttachBean and deletes the local file only when the result is 1
 * and the url is not blank. Otherwise it calls its own empty onFailure, and the file stays on
 * disk.
 */
package com.fenvolio.pclass.answer;

import com.obvivan.tools.util.FileUtil2;
import com.obvivan.tools.util.StringUtil;
import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.fenvolio.pclass.old.http.bean.AttachBean;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;

class AttachUploadCallback5 extends StringResponseCallback {
    final JsBridgeChromeClient uploader;
    final File file;

    AttachUploadCallback5(JsBridgeChromeClient uploader, File file) {
        this.uploader = uploader;
        this.file = file;
    }

    @Override
    public void onFailure(Request request, Exception e) {
    }

    @Override
    public void parseString(String response) throws Exception {
        // An empty response gives a null bean, and the exception that follows also leaves the file
        // in place.
        AttachBean bean = new Gson().fromJson(response, AttachBean.class);
        if (bean.getResult() != 1 || StringUtil.isBlank(bean.getUrl())) {
            onFailure(null, null);
            return;
        }
        FileUtil2.deleteFile(file.getAbsolutePath());
    }
}
