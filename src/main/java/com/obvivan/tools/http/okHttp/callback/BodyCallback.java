package com.obvivan.tools.http.okHttp.callback;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

/**
 * Gets the response body unread, for a caller that streams it itself (downloads).
 */
public abstract class BodyCallback extends BaseCallback<ResponseBody> {

    @Override
    public ResponseBody parseNetworkResponse(Response response) {
        return response.body();
    }
}
