package com.obvivan.tools.http.okHttp.request;

import com.squareup.okhttp.Call;

/**
 * A running request as its owner keeps it: to cancel it, or to ask whether it was cancelled.
 */
public interface RequestCall {

    void cancel();

    Call getCall();
}
