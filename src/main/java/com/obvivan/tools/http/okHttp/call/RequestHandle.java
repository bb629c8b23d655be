package com.obvivan.tools.http.okHttp.call;

import com.obvivan.tools.http.okHttp.builder.RequestBuilder;

/**
 * The name some screens give a running request (see request.RequestCall); getRequest tells what
 * it was built from.
 */
public interface RequestHandle extends com.obvivan.tools.http.okHttp.request.RequestCall {

    RequestBuilder getRequest();
}
