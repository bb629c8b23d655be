/*
 * Casts each response to String and hands it to onString. Any Exception that onString throws goes
 * to onError with a null first argument.
 */
package com.fenvolio.pclass.http.callback;

import com.obvivan.tools.http.okHttp.callback.TextCallback;

public abstract class StringCallback extends TextCallback {

    @Override
    public void onResponse(Object O) {
        handleString((String)O);
    }

    public void handleString(String string) {
        try {
            onString(string);
        } catch (Exception e) {
            onError(null,e);
        }
    }

    public abstract void onString(String string) throws Exception;
}
