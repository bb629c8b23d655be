/*
 * Casts the object delivered to onResponse to an OkHttp Response and passes it through
 * handleResponse to the subclass's parseResponse. Exceptions thrown by parseResponse are reported
 * through onFailure with a null first argument.
 */
package com.fenvolio.pclass.api.callback;

import com.obvivan.tools.http.okHttp.callback.ObjectCallback;
import com.squareup.okhttp.Response;

/**
 * HTTP 回调基类
 * 将 OkHttp 的 Response 对象交给子类处理，处理时抛出的异常转为失败回调
 */
public abstract class ResponseCallback extends ObjectCallback {

    @Override
    public void onResponse(Object data) {
        // The cast happens here, before handleResponse's try block, so only exceptions raised
        // inside parseResponse are turned into onFailure.
        handleResponse((Response) data);
    }

    public void handleResponse(Response response) {
        try {
            parseResponse(response);
        } catch (Exception e) {
            this.onFailure(null, e);
        }
    }

    public abstract void parseResponse(Response response) throws Exception;
}
