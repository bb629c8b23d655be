package com.obvivan.tools.http.okHttp.request;

/**
 * The name some screens give a running request; see RequestCall.
 */
public interface HttpCall extends RequestCall {
}
