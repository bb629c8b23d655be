/*
 * Handles the response of a ContentDownloadHelper request by taking a file name from the
 * Content-Disposition header when one can be found and starting a ContentDownloadThread to save
 * the body. Request failures go directly to the listener instead.
 */
package com.fenvolio.pclass.api.request;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StringUtil;
import com.fenvolio.pclass.api.callback.ResponseCallback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

final class ContentDownloadCallback extends ResponseCallback {

    final Context context;
    final DownloadHelper.DownloadListener callback;
    final String url;

    ContentDownloadCallback(Context activity, DownloadHelper.DownloadListener callback, String url) {
        this.context = activity;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void onFailure(Request request, Exception error) {
        callback.onError(error);
        Logger.logError("startDown error2: " + error.toString() + " " + url);
    }

    @Override
    public void parseResponse(Response response) throws Exception {

        ResponseBody responseBody = response.body();
        String contentDisposition = response.header("Content-Disposition");
        String fileName = null;
        if(!StringUtil.isBlank(contentDisposition)) {
            contentDisposition
                    .replace("attachment;filename=", "");
            contentDisposition
                    .replace("filename*=utf-8", "");
            // Only the segment after the first "; " is used: for attachment; filename="report.pdf"
            // the split gives two parts, and the second becomes report.pdf once filename= and the
            // quotes are removed. A header without that separator leaves fileName null.
            String[] splits = contentDisposition.split("; ");
            if (splits.length > 1) {
                String name = splits[1];
                name = name.replace("filename=", "");
                name = name.replace("\"", "");
                fileName = name;
            }
        }
        new ContentDownloadThread(ContentDownloadCallback.this, responseBody, fileName).start();
    }

}
