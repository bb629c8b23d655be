/*
 * Pairs a server reply string with a file offset, as uploadPart returns after sending one part.
 */
package com.fenvolio.pclass.upload.model;

public class UploadResult {
	long offset;
	String response;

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
