package com.obvivan.tools.http.okHttp.call;

/**
 * The name some screens give a running request; see request.RequestCall.
 */
public interface RequestHandle extends com.obvivan.tools.http.okHttp.request.RequestCall {
}
