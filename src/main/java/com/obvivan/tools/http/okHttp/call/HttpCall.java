package com.obvivan.tools.http.okHttp.call;

import android.os.Handler;
import android.os.Looper;

import com.obvivan.tools.http.okHttp.HttpClient;
import com.obvivan.tools.http.okHttp.builder.RequestBuilder;
import com.obvivan.tools.http.okHttp.callback.BaseCallback;
import com.obvivan.tools.util.Logger;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * One request. enqueue runs it on OkHttp's threads: the callback parses the response there and
 * gets onResponse or onFailure on the main thread. A response that is not 2xx, or a URL that
 * can't be parsed, is a failure.
 */
public class HttpCall implements RequestCall, RequestHandle,
        com.obvivan.tools.http.okHttp.request.HttpCall {

    protected final RequestBuilder builder;
    private long connectTimeout;
    private long readTimeout;
    private Call call;
    private BaseCallback<?> callback;

    public HttpCall(RequestBuilder builder) {
        this.builder = builder;
    }

    public void setConnectTimeout(long millis) {
        connectTimeout = millis;
    }

    public void setReadTimeout(long millis) {
        readTimeout = millis;
    }

    public void enqueue(BaseCallback<?> callback) {
        start(callback);
    }

    private <T> void start(final BaseCallback<T> callback) {
        this.callback = callback;
        Request request;
        try {
            request = builder.buildRequest();
        } catch (RuntimeException e) {
            // a malformed URL fails like an unreachable one
            fail(callback, null, e);
            return;
        }
        Logger.logHttp(request.method() + " " + request.urlString());
        OkHttpClient client = HttpClient.getClient();
        if (connectTimeout > 0 || readTimeout > 0) {
            client = client.clone();
            if (connectTimeout > 0) client.setConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            if (readTimeout > 0) client.setReadTimeout(readTimeout, TimeUnit.MILLISECONDS);
        }
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                fail(callback, request, e);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    final T data = callback.parseNetworkResponse(response);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(data);
                        }
                    });
                } catch (Exception e) {
                    fail(callback, response.request(), e);
                }
            }
        });
    }

    private static void fail(final BaseCallback<?> callback, final Request request, final Exception e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(request, e);
            }
        });
    }

    /**
     * Cancels the request and tells a download still reading its body to stop.
     */
    @Override
    public void cancel() {
        if (callback != null) {
            callback.downloading = false;
        }
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public Call getCall() {
        return call;
    }

    @Override
    public RequestBuilder getRequest() {
        return builder;
    }
}
