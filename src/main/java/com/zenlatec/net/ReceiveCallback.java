/*
 * Receives the bytes data[offset, offset+len) sent from the given IP.
 */
package com.zenlatec.net;

public interface ReceiveCallback {
    void onReceive(String ip, byte[] data, int offset, int len);
}
