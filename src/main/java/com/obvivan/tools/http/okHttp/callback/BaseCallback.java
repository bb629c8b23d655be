package com.obvivan.tools.http.okHttp.callback;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * A request's callback. parseNetworkResponse runs on the request's thread; onResponse and
 * onFailure run on the main thread. onFailure hands on to onError unless overridden.
 */
public abstract class BaseCallback<T> {

    /**
     * Cleared when the call is cancelled; a thread still reading the body stops then.
     */
    public volatile boolean downloading = true;

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onResponse(T data);

    public void onFailure(Request request, Exception e) {
        onError(request, e);
    }

    public void onError(Request request, Exception e) {
    }
}
