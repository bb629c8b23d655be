package com.obvivan.tools.http.okHttp.callback;

/**
 * A BytesCallback whose subclass turns the response into a String result.
 */
public abstract class ResultCallback extends BytesCallback<String> {
}
