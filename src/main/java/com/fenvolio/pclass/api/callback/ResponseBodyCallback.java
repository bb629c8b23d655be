/*
 * Hands the OkHttp ResponseBody to the subclass's parseBody. Any exception that parseBody throws
 * is reported through onFailure with a null first argument.
 */
package com.fenvolio.pclass.api.callback;

import com.obvivan.tools.http.okHttp.callback.BodyCallback;
import com.squareup.okhttp.ResponseBody;

/**
 * HTTP 回调基类
 * 将 OkHttp 的 ResponseBody 对象交给子类处理，处理时抛出的异常转为失败回调
 */
public abstract class ResponseBodyCallback extends BodyCallback {

    @Override
    public void onResponse(ResponseBody data) {
        try {
            parseBody(data);
        } catch (Exception e) {
            this.onFailure(null, e);
        }
    }

    public abstract void parseBody(ResponseBody body) throws Exception;
}
