/*
 * Hands the response text to the subclass's parseString. Any exception it throws is reported
 * through onFailure with a null first argument.
 */
package com.fenvolio.pclass.api.callback;

import com.obvivan.tools.http.okHttp.callback.StringCallback;

/**
 * HTTP 回调基类
 * 将 String 响应交给子类处理，处理时抛出的异常转为失败回调
 */
public abstract class StringResponseCallback extends StringCallback {

    @Override
    public void onResponse(String data) {
        try {
            parseString(data);
        } catch (Exception e) {
            this.onFailure(null, e);
        }
    }

    public abstract void parseString(String data) throws Exception;
}
