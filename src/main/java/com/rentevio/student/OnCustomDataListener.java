/*
 * Callback contract receiving a sender string and a data string.
 */
package com.rentevio.student;

public interface OnCustomDataListener {
    void onCustomDataReceived(String sender, String data);
}
