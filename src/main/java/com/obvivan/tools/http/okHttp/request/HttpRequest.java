package com.obvivan.tools.http.okHttp.request;

import com.obvivan.tools.http.okHttp.builder.RequestBuilder;
import com.obvivan.tools.http.okHttp.task.HttpTask;

import java.io.File;

/**
 * A request builder that can carry files (sent as multipart parts) and builds an HttpTask.
 */
public class HttpRequest extends RequestBuilder {

    public HttpRequest addFile(String name, String fileName, File file) {
        files.add(new Object[]{name, fileName, file});
        return this;
    }

    @Override
    public HttpTask build() {
        return new HttpTask(this);
    }
}
