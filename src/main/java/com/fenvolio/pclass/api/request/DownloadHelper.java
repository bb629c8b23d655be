/*
 * Entry points for downloading a URL on behalf of an activity: every overload fills in defaults
 * and reaches the six-argument form. That form builds and enqueues the HTTP call with an
 * ActivityDownloadCallback and returns the call.
 */
package com.fenvolio.pclass.api.request;

import android.app.Activity;

import com.obvivan.tools.http.okHttp.HttpClient;
import com.obvivan.tools.http.okHttp.builder.RequestBuilder;
import com.obvivan.tools.http.okHttp.call.HttpCall;

import java.io.File;

public class DownloadHelper {

    public static HttpCall startDownload(Activity activity, String url,
                                         DownloadListener callback) {
        // Both timeouts default to 60000.
        return startDownload(activity, url, callback, 60000, 60000);
    }

    public static HttpCall startDownload(Activity activity, String url, String saveFileName,
                                         DownloadListener callback) {
        return startDownload(activity, url, saveFileName, callback, 60000, 60000);
    }

    public static HttpCall startDownload(Activity activity, String url,
                                         DownloadListener callback, long connectTimeout, long soTimeout) {
        // A null saveFileName is passed on here.
        return startDownload(activity, url, null, callback, connectTimeout, soTimeout);
    }

    public static HttpCall startDownload(Activity activity, String url, String saveFileName,
                                         DownloadListener callback, long connectTimeout, long soTimeout) {
        RequestBuilder builder = HttpClient.newBuilder();
        builder.url(url);
        // saveFileName becomes the request tag only; the cache file name is derived from the URL
        // in DownloadThread.
        builder.tag(saveFileName);
        HttpCall call = builder.build();
        call.setConnectTimeout(connectTimeout);
        call.setReadTimeout(soTimeout);
        call.enqueue(new ActivityDownloadCallback(activity, url, callback));
        return call;
    }


    /**
     * Progress arrives as whole percentages, while finish, progress, error and stop events from
     * DownloadThread come through tasks run on the activity's UI thread; both the stop and the
     * late-error tasks call onStart.
     */
    public static abstract class DownloadListener {

        public abstract void onStart();

        public abstract void onProgress(float tempProgress);

        public abstract void onFinish(File savedFile);

        public abstract void onError(Exception e);
    }
}
