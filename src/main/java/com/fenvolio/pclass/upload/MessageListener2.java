/*
 * Callback for one text message; UploadManager sends upload result notices through it.
 */
package com.fenvolio.pclass.upload;

public interface MessageListener2 {

	public void onMessage(String msg);

}
