package com.obvivan.tools.http.okHttp.builder;

import com.obvivan.tools.http.okHttp.call.HttpCall;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Collects a request's URL, form params, files and tag. Params alone go as a urlencoded form;
 * with files, params and files go together as multipart/form-data.
 */
public class RequestBuilder {

    protected String url;
    protected Map<String, String> params;
    protected Object tag;
    protected final List<Object[]> files = new ArrayList<>();

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public RequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Object tag() {
        return tag;
    }

    public HttpCall build() {
        return new HttpCall(this);
    }

    public Request buildRequest() {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        if (!files.isEmpty()) {
            MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    multipart.addFormDataPart(e.getKey(), e.getValue());
                }
            }
            for (Object[] f : files) {
                multipart.addFormDataPart((String) f[0], (String) f[1],
                        RequestBody.create(MediaType.parse("application/octet-stream"), (File) f[2]));
            }
            builder.post(multipart.build());
        } else if (params != null) {
            FormEncodingBuilder form = new FormEncodingBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            builder.post(form.build());
        }
        return builder.build();
    }
}
