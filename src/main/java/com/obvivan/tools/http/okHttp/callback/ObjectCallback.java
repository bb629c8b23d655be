package com.obvivan.tools.http.okHttp.callback;

import com.squareup.okhttp.Response;

/**
 * Gets the whole Response (headers and unread body).
 */
public abstract class ObjectCallback extends BaseCallback<Object> {

    @Override
    public Object parseNetworkResponse(Response response) {
        return response;
    }
}
