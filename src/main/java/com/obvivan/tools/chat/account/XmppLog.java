/*
 * Sends debug lines to the Android log under one fixed tag while the public static enabled flag is
 * true.
 */
package com.obvivan.tools.chat.account;

import android.util.Log;

public class XmppLog {
    public static boolean enabled = true;

    public static void log(String msg) {
        if (enabled) {
            Log.d("c2ua xmpp log", msg);
        }
    }
}
