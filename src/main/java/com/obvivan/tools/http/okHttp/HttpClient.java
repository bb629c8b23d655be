package com.obvivan.tools.http.okHttp;

import com.obvivan.tools.http.okHttp.builder.RequestBuilder;
import com.obvivan.tools.http.okHttp.request.HttpRequest;
import com.squareup.okhttp.OkHttpClient;

/**
 * Entry point of the HTTP client: hands out request builders over one shared OkHttpClient.
 * A builder given params or files sends a POST, otherwise a GET.
 */
public class HttpClient {

    private static final OkHttpClient client = new OkHttpClient();

    public static OkHttpClient getClient() {
        return client;
    }

    public static HttpRequest newRequest() {
        return new HttpRequest();
    }

    public static RequestBuilder newBuilder() {
        return new RequestBuilder();
    }

    public static HttpRequest post() {
        return new HttpRequest();
    }
}
