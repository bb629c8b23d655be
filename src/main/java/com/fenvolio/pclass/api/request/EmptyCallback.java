/*
 * A response callback that discards both failures and response bodies, so a request can be sent
 * without handling its outcome.
 */
package com.fenvolio.pclass.api.request;

import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.squareup.okhttp.Request;

final class EmptyCallback extends StringResponseCallback {
    @Override
    public void onFailure(Request request, Exception e) {

    }

    @Override
    public void parseString(String string) throws Exception {

    }
}
