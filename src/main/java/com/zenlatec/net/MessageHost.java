/*
 * The services handed to message handlers: a context, the local IP, main-thread posting and queued
 * sending to IP lists.
 */
package com.zenlatec.net;

import android.content.Context;

import com.zenlatec.net.message.Message2;

import java.util.List;

public interface MessageHost {
    Context getContext();

    String getLocalIP();

    void runOnUiThread(Runnable action);

    void sendMsgAsync(List<String> ip, Message2 message);
}
