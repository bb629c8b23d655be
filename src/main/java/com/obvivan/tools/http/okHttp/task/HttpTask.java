package com.obvivan.tools.http.okHttp.task;

import com.obvivan.tools.http.okHttp.builder.RequestBuilder;
import com.obvivan.tools.http.okHttp.call.HttpCall;
import com.obvivan.tools.http.okHttp.callback.BaseCallback;

/**
 * A call whose callers set the timeouts first and hand over the callback last, which starts it.
 */
public class HttpTask extends HttpCall {

    public HttpTask(RequestBuilder builder) {
        super(builder);
    }

    public void setCallback(BaseCallback<?> callback) {
        enqueue(callback);
    }

    public void execute(BaseCallback<?> callback) {
        enqueue(callback);
    }
}
