/*
 * Carries what sendPart returns for one piece: the server's reply text and the absolute file
 * offset reached, which becomes the next starting position.
 */
package com.fenvolio.pclass.old.upload.result;

/**
 * 记录每个分片的上传结果
 */

public class UploadResult {
    //上传返回信息
    String response;
    //上传进度信息
    long offset;

    public UploadResult(String response, long offset) {
        this.response = response;
        this.offset = offset;
    }

    public long getOffset() {
        return offset;
    }

    public String getResponse() {
        return response;
    }
}
