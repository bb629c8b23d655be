/*
 * Starts an asynchronous download whose body is saved under the cache directory, named from the
 * response's Content-Disposition header, and reports through the given listener.
 */
package com.fenvolio.pclass.api.request;

import android.content.Context;

import com.obvivan.tools.http.okHttp.HttpClient;
import com.obvivan.tools.http.okHttp.builder.RequestBuilder;
import com.obvivan.tools.http.okHttp.call.HttpCall;

public class ContentDownloadHelper {

    public static HttpCall startDownload(Context context, String url,
                                         DownloadHelper.DownloadListener callback) {
        return startDownload(context, url, null, callback, 60000, 60000);
    }

    public static HttpCall startDownload(Context context, String url, String saveFileName,
                                         DownloadHelper.DownloadListener callback, long connectTimeout, long soTimeout) {
        RequestBuilder builder = HttpClient.newBuilder();
        builder.url(url);
        // saveFileName only becomes the request tag; ContentDownloadCallback is never given it, so
        // it does not choose the saved file's name.
        builder.tag(saveFileName);
        HttpCall call = builder.build();
        call.setConnectTimeout(connectTimeout);
        call.setReadTimeout(soTimeout);
        call.enqueue(new ContentDownloadCallback(context, callback, url));
        return call;
    }
}
