package com.obvivan.tools.http.okHttp.callback;

import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Gets the response body as text.
 */
public abstract class StringCallback extends BaseCallback<String> {

    @Override
    public String parseNetworkResponse(Response response) throws IOException {
        return response.body().string();
    }
}
