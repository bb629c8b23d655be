/*
 * Casts each response to ResponseBody and hands it to onBody. Any Exception that onBody throws
 * goes to onError with a null first argument.
 */
package com.fenvolio.pclass.http.callback;

import com.obvivan.tools.http.okHttp.callback.BodyCallback;
import com.squareup.okhttp.ResponseBody;

public abstract class ResponseBodyCallback extends BodyCallback {


    @Override
    public void onResponse(Object O) {
        handleBody((ResponseBody)O);
    }

    public void handleBody(ResponseBody responseBody) {
        try {
            onBody(responseBody);
        } catch (Exception e) {
            onError(null,e);
        }
    }

    public abstract void onBody(ResponseBody responseBody) throws Exception;
}
