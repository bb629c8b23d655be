/*
 * Receives the result of a DownloadHelper request: failures go straight to the listener, and a
 * successful body is handed to a DownloadThread.
 */
package com.fenvolio.pclass.api.request;

import android.app.Activity;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.api.callback.ResponseBodyCallback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.ResponseBody;

final class ActivityDownloadCallback extends ResponseBodyCallback {

    final Activity activity;
    final DownloadHelper.DownloadListener callback;
    final String url;

    ActivityDownloadCallback(Activity activity, String url, DownloadHelper.DownloadListener callback) {
        this.activity = activity;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onFailure(Request request, Exception error) {
        callback.onError(error);
        Logger.logError("startDown error2: " + error.toString() + " " + url);
    }

    @Override
    public void parseBody(ResponseBody ResponseBody) throws Exception {
        // parseBody only starts the DownloadThread and returns; the copy happens on that thread,
        // which reads the activity, URL, listener and downloading flag through this object.
        new DownloadThread(ActivityDownloadCallback.this, ResponseBody).start();
    }

}
