/*
 * Single-method listener that receives a text message as a string.
 */
package com.fenvolio.pclass.old.upload;

public interface MessageCallback {
    void onMessage(String msg);
}
