package com.obvivan.tools.http.okHttp.callback;

/**
 * A callback for a response that is not text (the box's favicon probe): the subclass decides
 * what the response yields.
 */
public abstract class BytesCallback<T> extends BaseCallback<T> {
}
